/*
 * Shows a list of status filter labels chosen by a type argument, reports the picked row as an
 * integer status id to a listener, and then closes. newInstance stores the type in the arguments
 * and the listener in a static field shared by every instance. onCreateView inflates the layout
 * and finds the clear text and body frame; onActivityCreated then hides the clear text and builds
 * a ListView into the body frame. The click handler maps a position back to an id using the same
 * type branches that filled the list, so the two branch sets must stay in step.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

import java.util.ArrayList;
import java.util.List;

public class StatusDialogPopupFragment extends AbstractDialogFragment {
    /**
     * Type codes passed to newInstance; each one selects a label list in initView and a
     * position-to-id rule in the click handler.
     */
    public static final int DAR = 1;
    public static final int D2D_REQUEST = 2;
    public static final int D2D_RECEIVING = 3;
    public static final int OT1 = 4;
    private FrameLayout mBodyPopup;
    private static final String ARG_TYPE = "ARG_TYPE";
    /**
     * Static, so the listener set most recently through newInstance or setOnStatusSelectListener
     * receives selections from whichever dialog is showing; it is not part of the arguments
     * bundle.
     */
    private static OnStatusSelectListener mListenerSelect;
    private TextView mTextClear;

    public interface OnStatusSelectListener {
        void onStatusSelected(int statusId);
    }

    /**
     * Sets the shared listener before the fragment exists, and keeps the type in the arguments so
     * getDialogType can read it later.
     */
    public static StatusDialogPopupFragment newInstance(OnStatusSelectListener listener, int type) {
        StatusDialogPopupFragment fragment = new StatusDialogPopupFragment();

        StatusDialogPopupFragment.setOnStatusSelectListener(listener);

        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    private Activity mActivity;

    /**
     * Gives -1 when no type was stored. That value matches no branch in initView, so the list
     * stays empty.
     */
    private int getDialogType() {
        return getArguments().getInt(ARG_TYPE, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.dialog_fragment_dar_status, container, false);
        mTextClear = (TextView) view.findViewById(AppResources.Id.text_clear_dialog_fragment);
        mBodyPopup = (FrameLayout) view.findViewById(AppResources.Id.body_dialog_popup);
        return view;
    }

    private void removeClearButton() {
        mTextClear.setVisibility(View.GONE);
    }

    /**
     * Needs mActivity from onAttach and mBodyPopup from onCreateView, so it runs from
     * onActivityCreated. The order in which labels are added per type is what the position mapping
     * in onItemClick relies on.
     */
    private void initView() {
        ListView listView = new ListView(mActivity);
        Resources resources = getResources();

        List<String> arr = new ArrayList<>();
        if (getDialogType() == DAR) {
            arr.add(resources.getString(AppResources.StringIds.quality_report_status_all));
            arr.add(resources.getString(AppResources.StringIds.quality_report_status_in_progress));
            arr.add(resources.getString(AppResources.StringIds.quality_report_status_new));

        } else if (getDialogType() == D2D_REQUEST) {
            arr.add(resources.getString(AppResources.StringIds.all_upper_case));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_new));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_accepted));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_shipped));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_fullfilled));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_blocked));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_bocancelled));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_pickup));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_expired));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_cancelled));
        } else if (getDialogType() == D2D_RECEIVING) {
            arr.add(resources.getString(AppResources.StringIds.all_upper_case));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_new));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_inprocess));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_complete));
            arr.add(resources.getString(AppResources.StringIds.d2d_status_bocancelled));
        } else if (getDialogType() == OT1) {
            arr.add(resources.getString(AppResources.StringIds.all_upper_case));
            arr.add(resources.getString(AppResources.StringIds.ot1_status_active));
            arr.add(resources.getString(AppResources.StringIds.ot1_status_resolved));
            arr.add(resources.getString(AppResources.StringIds.ot1_status_reopened));
        }
        // simple_list_item_1 renders each label as a single text row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, arr);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // -1 stands for the "all" entry at position 0
                int statusId = -1;
                // For DAR the positions map to SurveyReport constants rather than arithmetic:
                // position 1, the in-progress label, gives STATUS_DRAFT, and position 2, the new
                // label, gives STATUS_NEW.
                if (getDialogType() == DAR) {
                    switch (position) {
                        case 0:
                            statusId = -1;
                            break;
                        case 1:
                            statusId = SurveyReport.STATUS_DRAFT;
                            break;
                        case 2:
                            statusId = SurveyReport.STATUS_NEW;
                            break;
                        default:
                            statusId = 0;
                            break;
                    }
                } else if (getDialogType() == D2D_REQUEST) {
                    // D2D types shift the position down by one: in D2D_REQUEST, tapping the fourth
                    // row (position 3, shipped) yields 2.
                    if (position == 0) {
                        statusId = -1;
                    } else {
                        statusId = position - 1;
                    }
                } else if (getDialogType() == D2D_RECEIVING) {
                    // Same shift on the shorter receiving list, so an equal id number means a
                    // different status here than in D2D_REQUEST.
                    if (position == 0) {
                        statusId = -1;
                    } else {
                        statusId = position - 1;
                    }
                } else if (getDialogType() == OT1) {
                    // Position 0 still yields -1 through the subtraction, and position 2
                    // (resolved) yields 1.
                    statusId = position - 1;
                } else {
                    statusId = 0;
                }


                // Goes through the static listener, and the dialog closes after every pick.
                mListenerSelect.onStatusSelected(statusId);
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        mBodyPopup.addView(listView);
    }

    public static void setOnStatusSelectListener(OnStatusSelectListener listener) {
        mListenerSelect = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both steps use views found in onCreateView, which runs before this callback.
        removeClearButton();
        initView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog whenever it stops, for example when the app goes to the background.
        // dismissAllowingStateLoss avoids the exception dismiss throws once the state has been
        // saved.
        dismissAllowingStateLoss();
    }
}
