package com.evvolio.mobiledealerconnect.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The texts a view tree shows, joined by "|" in layout order (for asserting what a screen shows). */
public final class ViewText {

    private ViewText() {
    }

    public static String of(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    /** The texts of every row the list's adapter binds (laid out or not), rows joined in order. */
    public static String rows(android.widget.AdapterView<?> list) {
        StringBuilder texts = new StringBuilder();
        // A null adapter gives an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // No view is recycled (convertView null), so every row is built, shown or not.
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            // Every text ends with "|", empty ones too: "A" and "" give "A||". Buttons and
            // EditTexts count, being TextViews.
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
