/*
 * Base for a wholegood detail screen that holds the shown content and its download button;
 * subclasses redraw it through update.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractBreadCrumbFragment;
import com.evvolio.mobiledealerconnect.common.model.Content;

public abstract class AbstractWholegoodsDetailFragment extends AbstractBreadCrumbFragment {


    public Content mContent;
    public ImageView downloadButton;

    public abstract void update(Content content);
}
