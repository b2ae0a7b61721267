/*
 * Asks the user for a name to save a quick calculation under, and passes it with the calc type
 * string to a SavePressedListener. newInstance puts the title and the type name into the arguments
 * and keeps the listener on the instance. onCreateView builds the views and wires the close
 * button. onActivityCreated then fills in the title, resolves the listener and wires the save
 * button, so it depends on the views that onCreateView stored in the fields.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager;

public class QuickCalcSaveDialogFragment extends AbstractDialogFragment {

    /**
     * Argument keys that newInstance writes and onActivityCreated reads.
     */
    private static final String DIALOG_TITLE = "dialog_title";
    private static final String DIALOG_TYPE = "dialog_type";

    private EditText mEdit;
    private TextView mTitle;
    private Button mSaveButton;

    /**
     * Kept only on the instance and not in the arguments, so after the fragment is recreated it is
     * taken from the target fragment when that implements it.
     */
    private SavePressedListener mOnSavePressedListener;


    public QuickCalcSaveDialogFragment() {
    }

    /**
     * The type is stored as its toString value, and onSave receives exactly that string back.
     */
    public static QuickCalcSaveDialogFragment newInstance(String title, QuickCalcManager.CalcType type, SavePressedListener listener) {
        QuickCalcSaveDialogFragment fragment = new QuickCalcSaveDialogFragment();

        fragment.setOnSavePressedListener(listener);

        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE, title);
        args.putString(DIALOG_TYPE, type.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_fragment_quick_calc_save, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mEdit = (EditText) mView.findViewById(R.id.quick_calc_save_dialog_edit);
        mTitle = (TextView) mView.findViewById(R.id.textview_title);
        mSaveButton = (Button) mView.findViewById(R.id.quick_calc_save_dialog_save_button);
        // The save button's background drawable is resolved through GUIManager from the default
        // selector.
        int mButtonRes = GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.selector_quick_calc_button_ih);
        mSaveButton.setBackgroundResource(mButtonRes);

        ImageButton closeButton = (ImageButton) mView.findViewById(R.id.quick_calc_save_dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the close button work even after the host's state
                // has been saved.
                dismissAllowingStateLoss();
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are always set by newInstance, and both keys are read from them here.
        Bundle args = getArguments();

        String title = args.getString(DIALOG_TITLE);
        final String dialogType = args.getString(DIALOG_TYPE);
        // The target fragment is used only when no listener is already held and it implements the
        // interface.
        if (mOnSavePressedListener == null && getTargetFragment() instanceof SavePressedListener) {
            mOnSavePressedListener = (SavePressedListener) getTargetFragment();
        }
        // A null or empty title leaves the layout's default title text.
        if (AppUtils.isNotEmpty(title)) {
            mTitle.setText(title);
        }
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, pressing save does nothing and the dialog stays open. The
                // entered text is passed as it is, including when it is empty.
                if (mOnSavePressedListener != null) {
                    mOnSavePressedListener.onSave(mEdit.getText().toString(), dialogType);
                    dismiss();
                }
            }
        });
        // dialog does not close on touch outside
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Private, so newInstance is the only place a listener is passed in directly.
     */
    private void setOnSavePressedListener(SavePressedListener listener) {
        mOnSavePressedListener = listener;
    }

    /**
     * Receives the text the user entered and the calc type string from the arguments.
     */
    public interface SavePressedListener {
        void onSave(String title, String type);
    }


}
