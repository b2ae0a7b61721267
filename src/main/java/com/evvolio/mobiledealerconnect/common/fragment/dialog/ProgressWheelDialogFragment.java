/*
 * Shows a spinner that the user cannot cancel, in a translucent dialog with no title, tinted with
 * a color resolved by GUIManager. onCreate fixes the cancel behavior and the style before the
 * dialog is built. onCreateView inflates the layout and tints the spinner, using a tint list on
 * Lollipop and later and color filters on older versions.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProgressWheelDialogFragment extends AbstractDialogFragment {
    private ProgressBar mProgressIndicator;

    public ProgressWheelDialogFragment() {
        // Required empty public constructor
    }


    public static ProgressWheelDialogFragment newInstance() {
        ProgressWheelDialogFragment fragment = new ProgressWheelDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close this dialog, so the code that shows it
        // must dismiss it.
        setCancelable(false);
        // Set in onCreate because DialogFragment applies the style when it creates the dialog,
        // which happens later.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The same color is resolved twice: as an int for the color filters and as a
        // ColorStateList for the tint.
        int progressWheelColor = GUIManager.getColorValueFromDefaultColorResId(getContext(), R.color.defcolor_ih);
        ColorStateList csl = ColorStateList.valueOf(GUIManager.getColorValueFromDefaultColorResId(getContext(), R.color.defcolor_ih));

        View view = inflater.inflate(R.layout.dialog_progress_wheel, container, false);
        mProgressIndicator = (ProgressBar) view.findViewById(R.id.dialog_progress_indicator);

        // set progress wheel color dynamically
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mProgressIndicator.setIndeterminateTintList(csl);
        } else {
            // SRC_IN paints the color over the drawable's shape, and versions up to Gingerbread
            // MR1 use MULTIPLY instead.
            PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SRC_IN;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                porterDuffMode = PorterDuff.Mode.MULTIPLY;
            }
            // Each drawable is checked for null, because a progress bar may not have both kinds of
            // drawable.
            if (mProgressIndicator.getIndeterminateDrawable() != null) {
                mProgressIndicator.getIndeterminateDrawable().setColorFilter(progressWheelColor, porterDuffMode);
            }
            if (mProgressIndicator.getProgressDrawable() != null) {
                mProgressIndicator.getProgressDrawable().setColorFilter(progressWheelColor, porterDuffMode);
            }
        }

        return view;
    }
}
