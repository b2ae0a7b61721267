/*
 * RadioButton whose typeface comes from the required app-namespace fontName attribute, resolved by
 * FontLoader in the constructor.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.evvolio.mobiledealerconnect.common.util.FontLoader;

public class CustomRadioButton extends RadioButton {
    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont(attrs);
    }

    private void loadFont(AttributeSet attrs) {
        if (!isInEditMode()) {
            String fontName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "fontName");
            // An inflated RadioButton without fontName throws a RuntimeException naming the class
            // and its layout id; previews in edit mode never reach this check.
            if (fontName == null) {
                throw new RuntimeException(
                        "Missing fontName value in " + getClass().getSimpleName() + " with id " + getId() + ".");
            }

            this.setTypeface(FontLoader.getTypeface(getContext(), fontName));
        }
    }
}
