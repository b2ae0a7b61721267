/*
 * Shows a header and body text with an OK button that dismisses the dialog. newInstance puts both
 * strings in the arguments, and onCreateView inflates the layout and binds the views through
 * initWidgets. onActivityCreated runs afterwards and copies the strings into those views.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;

public class GenericErrorMessageDialogFragment extends AbstractDialogFragment {

    private TextView mTextHeader;
    private TextView mTextBody;

    /**
     * These are plain keys without a class prefix; they only need to be unique within this
     * fragment's own arguments.
     */
    private static String KEY_HEADER = "KEY_HEADER";
    private static String KEY_BODY = "KEY_BODY";

    public GenericErrorMessageDialogFragment() {
        // Required empty public constructor
    }

    public static GenericErrorMessageDialogFragment newInstance(String header, String body) {

        GenericErrorMessageDialogFragment fragment = new GenericErrorMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_HEADER, header);
        args.putString(KEY_BODY, body);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.dialog_generic_error_message, container, false);
        // The window background is made transparent so that only the inflated layout's background
        // is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        initWidgets(view);
        return view;
    }

    /**
     * Create and initialize the widgets of the dialog.
     *
     * @param view The holder of the widgets.
     */
    private void initWidgets(View view) {

        mTextHeader = (TextView) view.findViewById(AppResources.Id.label_header);
        mTextBody = (TextView) view.findViewById(AppResources.Id.label_body);
        CustomButton okButton = (CustomButton) view.findViewById(AppResources.Id.btn_service_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The OK button gets the custom shape background that GUIManager applies, as the notify
        // button in the search dialog does.
        GUIManager.setBackgroundCustomShape(okButton, getActivity());


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String textHeader = getArguments().getString(KEY_HEADER);
        String textBody = getArguments().getString(KEY_BODY);

        // Both texts are set without checks, unlike in GenericErrorDialogFragment, so a null
        // argument replaces the layout text with empty text.
        mTextHeader.setText(textHeader);
        mTextBody.setText(textBody);
    }
}
