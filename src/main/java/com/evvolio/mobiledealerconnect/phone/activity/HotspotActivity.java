/*
 * Supplies the shared hotspot image screen with the phone layout's ids for its main content
 * container and its footer container.
 */
package com.evvolio.mobiledealerconnect.phone.activity;

import com.evvolio.mobiledealerconnect.common.activity.AbstractHotspotActivity;
import com.evvolio.mobiledealerconnect.phone.R;

/**
 * Activity that shows the hotspot images.
 */

public class HotspotActivity extends AbstractHotspotActivity {

    @Override
    public int getMainContainer() {
        return R.id.main_container_activity;
    }

    @Override
    public int getFooter() {
        return R.id.footer_container;
    }

}
