/*
 * Asks the user for a name and phone number so they can be contacted, and returns the entry
 * through ContactMeListener.onSubmitted or reports onCancelled. The text resources come from
 * static fields, and initWidgets builds the view. The mActionHandled flag links the buttons to
 * onDismiss, so a dismissal caused by a button is not reported again as a cancellation. Submission
 * needs both fields to be non-empty; otherwise the Yes button does nothing.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;

public class CpdpContactMePopupDialog extends AbstractDialogFragment {

    /**
     * Static resource ids shared by every instance, used for the title, the message and the two
     * button labels.
     */
    private static int mResourceTitleRes = AppResources.StringIds.quality_contact_me_lbl_title;
    private static int mResourceMessageRes = AppResources.StringIds.quality_contact_me_lbl_desc;
    private static int mResourceYesRes = AppResources.StringIds.quality_questionnaire_contactme_btn_yes;
    private static int mResourceNoRes = AppResources.StringIds.quality_questionnaire_contactme_btn_no;

    private ContactMeListener mListener;
    /**
     * When true, each button dismisses the dialog after notifying the listener; when false, the
     * dialog stays open and the caller decides when to close it.
     */
    private boolean mDismissDialog;
    /**
     * Set just before a button-driven dismiss, so onDismiss can tell that dismissal apart from any
     * other.
     */
    private boolean mActionHandled;
    private EditText mEditPhoneNumber;
    private EditText mEditTextName;

    /**
     * Looked up in initWidgets and kept protected so subclasses can reach the body layout.
     */
    protected LinearLayout bodyContainer;

    public static CpdpContactMePopupDialog newInstance(ContactMeListener listener, boolean dismissAfterAction) {
        CpdpContactMePopupDialog fragment = new CpdpContactMePopupDialog();
        fragment.mListener = listener;
        fragment.mDismissDialog = dismissAfterAction;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.dialog_fragment_cpdp_contact_me, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initWidgets(view);
        return view;
    }

    /**
     * onCancelled fires on a dismissal that did not come from the OK or Cancel button, since
     * those buttons already notify the listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null && !mActionHandled) {
            mListener.onCancelled();
        }
    }

    private void initWidgets(View view) {
        bodyContainer = (LinearLayout) view.findViewById(AppResources.Id.generic_dialog_body_container);

        TextView headerTitle = (TextView) view.findViewById(AppResources.Id.text_header_title);
        TextView message = (TextView) view.findViewById(AppResources.Id.text_message);
        Button btnCancel = (Button) view.findViewById(AppResources.Id.btn_no);
        Button btnOk = (Button) view.findViewById(AppResources.Id.btn_yes);
        mEditPhoneNumber = (EditText) view.findViewById(AppResources.Id.edittext_phone);
        mEditTextName = (EditText) view.findViewById(AppResources.Id.edittext_name);

        headerTitle.setText(mResourceTitleRes);
        message.setText(mResourceMessageRes);
        btnCancel.setText(mResourceNoRes);
        // The listener hears onCancelled before the flag is set, and the flag is set only when
        // this dialog dismisses itself.
        btnCancel.setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.onCancelled();
            }
            if (mDismissDialog) {
                mActionHandled = true;
                dismiss();
            }
        });
        btnOk.setText(mResourceYesRes);
        btnOk.setOnClickListener(view1 -> {
            // Each field is read as a String, or left null if its EditText has no text object, and
            // both must pass AppUtils.isNotEmpty before anything happens. For example, a filled
            // name with an empty phone leaves the dialog open and calls no callback.
            String number = null;
            if (mEditPhoneNumber.getText() != null) {
                number = mEditPhoneNumber.getText().toString();
            }
            String name = null;
            if (mEditTextName.getText() != null) {
                name = mEditTextName.getText().toString();
            }
            if (AppUtils.isNotEmpty(number) && AppUtils.isNotEmpty(name)) {
                if (mListener != null) {
                    mListener.onSubmitted(name, number);
                }
                if (mDismissDialog) {
                    mActionHandled = true;
                    dismiss();
                }
            }
        });
        GUIManager.setBackgroundCustomShape(btnOk, getActivity());
    }

    public interface ContactMeListener {
        void onCancelled();

        void onSubmitted(String name, String phone);
    }
}
