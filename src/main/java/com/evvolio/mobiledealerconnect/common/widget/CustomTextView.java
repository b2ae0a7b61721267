package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evvolio.mobiledealerconnect.common.util.FontLoader;

/**
 * Text view whose typeface comes from the required app-namespace fontName attribute.
 */
public class CustomTextView extends AppCompatTextView {

    private String fontName;

    //region Constructors
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont(attrs);
    }
    //endregion

    //region Public methods
    /**
     * Shows the text in the layout's font, bold.
     */
    public void applyBoldStyle() {
        setStyle(Typeface.BOLD);
    }

    /**
     * Shows the text in the layout's font, not bold.
     */
    public void applyRegularStyle() {
        setStyle(Typeface.NORMAL);
    }

    /**
     * Shows the text bold in the given FontLoader font.
     *
     * @param fontKey FontLoader key, e.g. "exo_medium"
     */
    public void setBoldTypeface(String fontKey) {
        // This runs in edit mode too and leaves fontName unchanged, so a later applyRegularStyle
        // goes back to the layout's font.
        setTypeface(FontLoader.getTypeface(getContext(), fontKey), Typeface.BOLD);
    }
    //endregion

    //region Private methods
    private void setStyle(int style) {
        // In the layout editor fontName is never set, so styles are not applied there.
        if (!isInEditMode()) {
            setTypeface(FontLoader.getTypeface(getContext(), fontName), style);
        }
    }

    private void loadFont(AttributeSet attrs) {
        if (!isInEditMode()) {
            // Read from the res-auto namespace that custom app attributes use in layouts.
            fontName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "fontName");
            if (fontName == null) {
                // Fails fast at inflation. setStyle depends on fontName being set whenever the
                // view is not in edit mode.
                throw new RuntimeException("Missing fontName value in " + getClass().getSimpleName() + " with id " + getId() + ".");
            }

            this.setTypeface(FontLoader.getTypeface(getContext(), fontName));
        }
    }
    //endregion
}
