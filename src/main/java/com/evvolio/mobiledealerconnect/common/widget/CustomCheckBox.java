/*
 * CheckBox that takes its typeface from the required app-namespace fontName attribute, loaded
 * through FontLoader while the view is constructed.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.evvolio.mobiledealerconnect.common.util.FontLoader;

public class CustomCheckBox extends CheckBox {
    //region Constructors
    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont(attrs);
    }
    //endregion

    //region Private methods
    private void loadFont(AttributeSet attrs) {
        // In a layout editor preview the font lookup is skipped, so a missing fontName does not
        // throw there and the default typeface stays.
        if(!isInEditMode()) {
            String fontName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "fontName");
            if (fontName == null) {
                throw new RuntimeException("Missing fontName value in " + getClass().getSimpleName() + " with id " + getId() + ".");
            }

            this.setTypeface(FontLoader.getTypeface(getContext(), fontName));
        }
    }
    //endregion

}
