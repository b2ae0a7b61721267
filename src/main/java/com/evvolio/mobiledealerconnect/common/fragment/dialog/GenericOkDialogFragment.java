/*
 * Shows a dialog with a title, a body and up to two buttons, taking its text from resource ids or
 * from strings. Each newInstance overload writes its values into the static fields, clears the
 * body variants it does not use, and copies them into the arguments through buildArgs.
 * onCreateView first restores those statics from this instance's arguments with readArgs, then
 * inflates the layout and lets initWidgets apply them. Listeners, gravity, progress and header
 * options are stored on the instance, and initWidgets reads most of them once, so they must be set
 * before the view is created.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;

/**
 * Dialog with a title, a body and up to two buttons. The content is held in static fields and is
 * also kept in each instance's arguments, from which it is reloaded when the view is created.
 */
public class GenericOkDialogFragment extends AbstractDialogFragment {

    /**
     * Zero selects the default layout in onCreateView, and any positive id replaces it.
     */
    private static int mLayoutResId = 0;
    /**
     * These statics are shared by every instance, so they hold the values of whichever newInstance
     * or readArgs call ran last.
     */
    private static SpannableStringBuilder mResourceBodySpannable;
    private static String mResourceBodyString;
    private static int mResourceCancelRes, mResourceOkRes, mResourceTitleRes, mResourceBodyRes;
    private View.OnClickListener mListenerOk;
    private View.OnClickListener mListenerCancel;
    /**
     * Read only in initWidgets, so changing it after the view exists has no visible effect.
     */
    private boolean showProgress = false;
    private int bodyGravity = Gravity.LEFT;
    /**
     * Checked only by the OK button; the cancel button always dismisses.
     */
    private boolean dismissAfterAction = true;
    private boolean headerBrandDependent = false;

    public GenericOkDialogFragment() {
        // Required empty public constructor
    }


    public static GenericOkDialogFragment newInstance(int mCancelButton,
                                                      int mOkButton,
                                                      int mTitle, int mBody) {

        // Clears the string body, the spannable body and the layout so that values left in the
        // statics by an earlier dialog do not reach this one.
        GenericOkDialogFragment fragment = new GenericOkDialogFragment();
        mResourceCancelRes = mCancelButton;
        mResourceOkRes = mOkButton;
        mResourceBodyRes = mBody;
        mResourceTitleRes = mTitle;
        mResourceBodySpannable = null;
        mResourceBodyString = null;
        mLayoutResId = 0;
        // Must run after the statics are assigned, because buildArgs copies their current values.
        fragment.setArguments(buildArgs());

        return fragment;
    }

    /**
     * Sets the body resource id to 0 so that initWidgets skips it and uses the string body.
     */
    public static GenericOkDialogFragment newInstance(int mCancelButton,
                                                      int mOkButton,
                                                      int mTitle, String mBody) {

        GenericOkDialogFragment fragment = new GenericOkDialogFragment();
        mResourceCancelRes = mCancelButton;
        mResourceOkRes = mOkButton;
        mResourceBodyString = mBody;
        mResourceTitleRes = mTitle;
        mResourceBodyRes = 0;
        mResourceBodySpannable = null;
        mLayoutResId = 0;
        fragment.setArguments(buildArgs());

        return fragment;
    }

    /**
     * Works like the string overload but with a custom layout, which must contain every view id
     * that initWidgets looks up.
     */
    public static GenericOkDialogFragment newInstance(int layoutResId,
                                                      int mCancelButton,
                                                      int mOkButton,
                                                      int mTitle, String mBody) {

        GenericOkDialogFragment fragment = new GenericOkDialogFragment();
        mResourceCancelRes = mCancelButton;
        mResourceOkRes = mOkButton;
        mResourceBodyString = mBody;
        mResourceTitleRes = mTitle;
        mResourceBodyRes = 0;
        mResourceBodySpannable = null;
        mLayoutResId = layoutResId;
        fragment.setArguments(buildArgs());

        return fragment;
    }


    /**
     * Sets the body resource id to 0 and clears the string, so that initWidgets falls through to
     * the spannable body.
     */
    public static GenericOkDialogFragment newInstance(int mCancelButton,
                                                      int mOkButton,
                                                      int mTitle,
                                                      SpannableStringBuilder mBody) {

        GenericOkDialogFragment fragment = new GenericOkDialogFragment();
        mResourceCancelRes = mCancelButton;
        mResourceOkRes = mOkButton;
        mResourceBodySpannable = mBody;
        mResourceTitleRes = mTitle;
        mResourceBodyRes = 0;
        mResourceBodyString = null;
        mLayoutResId = 0;
        fragment.setArguments(buildArgs());

        return fragment;
    }

    /**
     * Copies the current static values into a new Bundle, and a null string or spannable is stored
     * as null.
     */
    private static Bundle buildArgs() {
        Bundle args = new Bundle();
        args.putInt("layoutResId", mLayoutResId);
        args.putInt("cancelRes", mResourceCancelRes);
        args.putInt("okRes", mResourceOkRes);
        args.putInt("titleRes", mResourceTitleRes);
        args.putInt("bodyRes", mResourceBodyRes);
        args.putString("bodyString", mResourceBodyString);
        args.putCharSequence("bodySpannable", mResourceBodySpannable);
        return args;
    }

    /**
     * Restores every static from this instance's own arguments, so the dialog shows its own
     * content even after another instance was created. A missing int key reads as 0, which means
     * the default layout and a hidden button.
     */
    private void readArgs() {
        Bundle args = getArguments();
        if (args == null) return;
        mLayoutResId = args.getInt("layoutResId");
        mResourceCancelRes = args.getInt("cancelRes");
        mResourceOkRes = args.getInt("okRes");
        mResourceTitleRes = args.getInt("titleRes");
        mResourceBodyRes = args.getInt("bodyRes");
        mResourceBodyString = args.getString("bodyString");
        CharSequence body = args.getCharSequence("bodySpannable");
        // The bundle returns a CharSequence, so it is wrapped in a new SpannableStringBuilder, and
        // null stays null.
        mResourceBodySpannable = body != null ? new SpannableStringBuilder(body) : null;
    }

    public View.OnClickListener getListenerOk() {
        return mListenerOk;
    }

    public void setListenerOk(View.OnClickListener listenerOk) {
        mListenerOk = listenerOk;
    }

    /**
     * Also sets whether the OK click dismisses the dialog, the same as calling
     * setDismissAfterAction.
     */
    public void setListenerOk(View.OnClickListener listenerOk, boolean dismiss) {
        mListenerOk = listenerOk;
        dismissAfterAction = dismiss;
    }

    public void setListenerCancel(View.OnClickListener listenerCancel) {
        this.mListenerCancel = listenerCancel;
    }

    public void setDismissAfterAction(boolean dismissAfterAction) {
        this.dismissAfterAction = dismissAfterAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        readArgs();
        // For example, a layoutResId of 0 inflates dialog_fragment_del_content.
        View view = inflater.inflate(mLayoutResId > 0 ? mLayoutResId : R.layout.dialog_fragment_del_content, viewGroup, false);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        initWidgets(view);
        return view;
    }


    private void initWidgets(View mView) {

        LinearLayout bodyContainer = (LinearLayout) mView.findViewById(R.id.generic_dialog_body_container);
        RelativeLayout headerContainer = (RelativeLayout) mView.findViewById(R.id.generic_dialog_header_container);
        ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.generic_dialog_progress_bar);
        TextView tv_title = (TextView) mView.findViewById(R.id.text_header_title);
        TextView tv_description = (TextView) mView.findViewById(R.id.text_description);
        View message = mView.findViewById(R.id.text_settings_del_content_dialog_message);
        Button btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) mView.findViewById(R.id.btn_ok);

        // This message view is always hidden, and the body is shown through tv_description
        // instead.
        message.setVisibility(View.GONE);

        tv_title.setText(mResourceTitleRes);

        // A positive id shows the button and 0 hides it, so newInstance(0, okRes, titleRes,
        // bodyRes) gives a dialog with only an OK button.
        if (mResourceCancelRes > 0) {
            btn_cancel.setText(mResourceCancelRes);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a cancel listener set after the view was
                    // built is still called.
                    if (mListenerCancel != null) {
                        mListenerCancel.onClick(v);
                    }
                    // Dismisses after the listener runs, whatever the listener did.
                    dismiss();
                }
            });

        } else {
            btn_cancel.setVisibility(View.GONE);
        }

        if (mResourceOkRes > 0) {
            btn_ok.setText(mResourceOkRes);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getListenerOk is read at click time, so a listener set after the view exists
                    // still applies.
                    if (getListenerOk() != null)
                        getListenerOk().onClick(v);
                    if (dismissAfterAction) {
                        dismiss();
                    }
                }
            });
            // Styles the OK button background through GUIManager.
            GUIManager.setBackgroundCustomShape(btn_ok, getActivity());
        } else {
            btn_ok.setVisibility(View.GONE);
        }


        // Body priority is resource id, then a non-empty string, then the spannable; if none
        // applies, the text view keeps the layout's text.
        if (mResourceBodyRes > 0) {
            tv_description.setText(mResourceBodyRes);
        } else if (AppUtils.isNotEmpty(mResourceBodyString)) {
            tv_description.setText(mResourceBodyString);
        } else if (mResourceBodySpannable != null) {
            tv_description.setText(mResourceBodySpannable);
        }

        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Gravity is applied to both the container and the text view, so that the text block and
        // its lines line up the same way.
        bodyContainer.setGravity(bodyGravity);
        tv_description.setGravity(bodyGravity);

        // Applies only if setHeaderBackgroundBrandDependent was called before the view was
        // created.
        if (headerBrandDependent)
            GUIManager.setBackgroundCustomShape(headerContainer, getActivity());
    }

    /**
     * Once set, this flag cannot be turned off again.
     */
    public void setHeaderBackgroundBrandDependent() {
        headerBrandDependent = true;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setBodyGravity(int bodyGravity) {
        this.bodyGravity = bodyGravity;
    }


}
