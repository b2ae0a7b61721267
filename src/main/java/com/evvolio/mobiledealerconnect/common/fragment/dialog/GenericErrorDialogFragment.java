/*
 * Shows an error dialog with a title, a message and a close button. Each newInstance overload
 * stores the strings in the arguments, and one of them also stores a layout id. onCreateView
 * inflates that layout and finds the views, and onActivityCreated fills in the texts and makes the
 * button dismiss the dialog.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;

public class GenericErrorDialogFragment extends AbstractDialogFragment {

    private TextView mMessage;
    private TextView mTitle;
    private Button mButton;

    /**
     * These keys are protected so that subclasses can read and write the same argument keys.
     */
    protected static final String DIALOG_MESSAGE = "dialog_message";
    protected static final String DIALOG_TITLE = "dialog_title";
    protected static final String DIALOG_LAYOUT = "dialog_layout";

    public static GenericErrorDialogFragment newInstance(String title, String message) {
        GenericErrorDialogFragment f = new GenericErrorDialogFragment();

        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE, title);
        args.putString(DIALOG_MESSAGE, message);
        f.setArguments(args);

        return f;
    }

    public static GenericErrorDialogFragment newInstance(String title, String message, int layout) {
        GenericErrorDialogFragment f = new GenericErrorDialogFragment();

        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE, title);
        args.putString(DIALOG_MESSAGE, message);
        args.putInt(DIALOG_LAYOUT, layout);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a DIALOG_LAYOUT argument, as from the two-string newInstance, getInt falls back
        // to dialog_fragment_generic. A custom layout must still contain the three ids looked up
        // below.
        View customView = inflater.inflate(getArguments().getInt(DIALOG_LAYOUT, AppResources.Layout.dialog_fragment_generic), container, false);

        // requestFeature must run before the window's content is set, which DialogFragment does
        // after onCreateView, so the title is removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        mMessage = (TextView) customView.findViewById(AppResources.Id.textview_message);
        mTitle = (TextView) customView.findViewById(AppResources.Id.textview_title);
        mButton = (Button) customView.findViewById(AppResources.Id.button_close);

        // The close button's background comes from GUIManager's mapping of the default selector
        // id.
        int drawable = GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), AppResources.DrawableRes.selector_quick_calc_button_ih);
        mButton.setBackgroundResource(drawable);

        return customView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();

        String errorTitle = args.getString(DIALOG_TITLE);
        String errorMessage = args.getString(DIALOG_MESSAGE);

        // The title and message are applied only when AppUtils.isNotEmpty accepts them; otherwise
        // the layout's own text stays visible.
        if (AppUtils.isNotEmpty(errorTitle)) {
            mTitle.setText(errorTitle);
        }

        if (AppUtils.isNotEmpty(errorMessage)) {
            mMessage.setText(errorMessage);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses the dialog; no result is passed back.
                dismiss();
            }
        });
    }
}
