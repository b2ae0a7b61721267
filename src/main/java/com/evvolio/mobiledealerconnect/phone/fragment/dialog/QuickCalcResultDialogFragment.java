/*
 * Shows a calculated dollar amount inside a GenericErrorDialogFragment dialog. newInstance stores
 * the title, message, layout id and result float in the arguments. onCreateView lets the parent
 * inflate the view, then writes the currency string and the formatted result into the layout's
 * textview_result. The layout id passed in must contain textview_result as an
 * AutoResizeCustomTextView.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericErrorDialogFragment;
import com.evvolio.mobiledealerconnect.common.util.FormatUtils;
import com.evvolio.mobiledealerconnect.common.widget.AutoResizeCustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;

public class QuickCalcResultDialogFragment extends GenericErrorDialogFragment {
    private static final String DIALOG_RESULT = "dialog_result";
    private TextView mResult;

    public static QuickCalcResultDialogFragment newInstance(String title, String message, float result, int layoutId) {
        QuickCalcResultDialogFragment frag = new QuickCalcResultDialogFragment();
        Bundle args = new Bundle();
        args.putString("dialog_title", title);
        args.putString("dialog_message", message);
        args.putFloat(DIALOG_RESULT, result);
        args.putInt("dialog_layout", layoutId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);

        // If the result argument is missing, the default 0f is used, so the dialog shows the
        // currency string followed by zero formatted by FormatUtils.
        float result = getArguments().getFloat(DIALOG_RESULT, 0f);
        AutoResizeCustomTextView resultTextView = (AutoResizeCustomTextView) view.findViewById(R.id.textview_result);
        resultTextView.setText(getString(R.string.dollar_currency) + FormatUtils.formatNumber(result));

        return view;
    }
}
