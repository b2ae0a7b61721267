/*
 * Button whose typeface is set during inflation from the required app-namespace fontName
 * attribute, through FontLoader.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.evvolio.mobiledealerconnect.common.util.FontLoader;

public class CustomButton extends AppCompatButton {


    //region Constructors
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont(attrs);
    }
    //endregion

    //region Private methods
    private void loadFont(AttributeSet attrs) {
        String fontName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "fontName");
        if (fontName == null) {
            // Inflation fails when fontName is absent; getId() here is the id read from the layout
            // by the super constructor, or View.NO_ID if none was given.
            throw new RuntimeException("Missing fontName value in " + getClass().getSimpleName() + " with id " + getId() + ".");
        }

        this.setTypeface(FontLoader.getTypeface(getContext(), fontName));
    }
    //endregion
}
