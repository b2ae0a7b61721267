/*
 * Shows an equipment found by an online search and lets the user add it to local data.
 * onActivityCreated reads the survey, report type and report id from the arguments, fills the
 * views created in onCreateView, and wires the buttons. In the EMEA region the add button first
 * calls take-ownership for the serial number and saves the equipment only on success; other
 * regions save at once. addEquipmentToDB chains two asynchronous steps, storing the survey and
 * then loading its questionnaire template, and finally opens the equipment detail. A failure in
 * either step hides the progress wheel, shows a generic error and closes the dialog.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualitySynchronizer;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.SingleSurvey;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.SurveyRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the equipment found by an online search and lets the user add it.
 *
 */
public class EquipmentSearchOnlineDialogFragment extends AbstractDialogFragment<NavigationView> {

    //region Constants
    private static final String KEY_BUNDLE_EQUIPMENT = "key_bundle_equipment";
    private static final String KEY_BUNDLE_REPORT_TYPE = "key_bundle_report_type";
    private static final String KEY_BUNDLE_REPORT_ID = "key_bundle_report_id";
    //endregion Constants


    //region Members
    private ImageView mImgEquipment;
    private TextView mTextProductLine;
    private TextView mTextModel;
    private TextView mTextSerialNumber;
    private ImageView mImgDar;
    private TextView mTextShipDate;
    private TextView confirmMessage;
    
    private Button mNotifyServiceTeam;
    private Button mCancelButton;

    /**
     * Report type and id are kept as fields because addEquipmentToDB reads them later, after
     * onActivityCreated has stored them.
     */
    private String mReportType;
    private String mReportID;
    //endregion Members


    //region Methods
    public EquipmentSearchOnlineDialogFragment() {

    }

    /**
     * Creates a new instance of the dialog fragment
     *
     * @param equipment  equipment to show in dialog
     * @param reportType report type
     * @param reportID   report ID
     * @return new instance of dialog fragment
     */
    public static EquipmentSearchOnlineDialogFragment newInstance(SingleSurvey equipment, String reportType, String reportID) {
        EquipmentSearchOnlineDialogFragment fragment = new EquipmentSearchOnlineDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_BUNDLE_EQUIPMENT, equipment);
        args.putString(KEY_BUNDLE_REPORT_TYPE, reportType);
        args.putString(KEY_BUNDLE_REPORT_ID, reportID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // This runs after super.onStart has shown the dialog window, and stretches it to full
        // width while its height follows the content.
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.dialog_fragment_equipment_search_online, container, false);

        Window window = getDialog().getWindow();

        // requestFeature has to run before the window's content is set, which DialogFragment does
        // after onCreateView, so the title bar is removed here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mImgEquipment = (ImageView) view.findViewById(AppResources.Id.img_equipment);
        mTextProductLine = (TextView) view.findViewById(AppResources.Id.text_equipment_productline);
        mTextModel = (TextView) view.findViewById(AppResources.Id.text_equipment_model);
        mTextSerialNumber = (TextView) view.findViewById(AppResources.Id.text_equipment_serial_number);
        mImgDar = (ImageView) view.findViewById(AppResources.Id.img_report);
        mTextShipDate = (TextView) view.findViewById(AppResources.Id.text_equipment_date);

        confirmMessage = (TextView) view.findViewById(AppResources.Id.confirm_message);
        mNotifyServiceTeam = (Button) view.findViewById(AppResources.Id.button_notify_service_team);
        mCancelButton = (Button) view.findViewById(AppResources.Id.button_cancel);

        // The days-visibility box is always hidden in this dialog.
        view.findViewById(AppResources.Id.visibilityDaysBox).setVisibility(View.GONE);
        GUIManager.setBackgroundCustomShape(mNotifyServiceTeam, getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final SingleSurvey survey = (SingleSurvey) getArguments().getSerializable(KEY_BUNDLE_EQUIPMENT);
        mReportType = getArguments().getString(KEY_BUNDLE_REPORT_TYPE);
        mReportID = getArguments().getString(KEY_BUNDLE_REPORT_ID);


        final Equipment equipment = survey.getEquipment();

        // With no equipment, the views keep their layout defaults and the EMEA texts are not
        // applied, but the buttons are still wired below.
        if (null != equipment) {

            // equipment image
            ImageLoader.getInstance().displayImage(equipment.getImageEquipment(getActivity(), "gray"), mImgEquipment);

            // equipment prod line
            if (null != mTextProductLine) {
                // A missing product line shows as empty text.
                mTextProductLine.setText((equipment.getProductLine() != null) ? equipment.getProductLine() : "");
            }

            // equipment model
            mTextModel.setText(equipment.getModel());

            mTextSerialNumber.setText(equipment.getSerialNumber());

            // The timestamp is in seconds and is scaled to the milliseconds DateUtils expects, so
            // 1500000000 becomes 1500000000000. The flags give a numeric date that includes the
            // year.
            mTextShipDate.setText(DateUtils.formatDateTime(getActivity(), equipment.getTimestamp() * 1000L, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR));

            // change dar image key
            int imageResource = getDarDrawableResource(equipment);
            // The icon reflects the status of the equipment's first DAR report; see
            // getDarDrawableResource.
            mImgDar.setImageResource(imageResource);

            // EMEA swaps in cancel and confirm labels and shows a confirmation message; other
            // regions hide the message and keep the layout's button texts.
            if (SurveyManager.getInstance().isRegionEmea()) {
                mCancelButton.setText(AppResources.StringIds.alert_btn_cancel);
                mNotifyServiceTeam.setText(AppResources.StringIds.quality_questionnaire_confirm);
                confirmMessage.setText(AppResources.StringIds.quality_alert_add_equipment_confirm_message);
            } else {
                confirmMessage.setVisibility(View.GONE);
            }
        }

        // Inside a lambda, this is the fragment itself, so the dialog closes.
        mCancelButton.setOnClickListener(cancelButtonView -> this.dismiss());
        mNotifyServiceTeam.setOnClickListener(notifyServiceTeamView -> {
            // The wheel is shown first, and each branch below hides it again, either directly or
            // through addEquipmentToDB.
            this.mBridge.showProgressWheel();

            if (SurveyManager.getInstance().isRegionEmea()) {
                // Without equipment there is no serial number to look up, so the wheel is hidden
                // and nothing is saved.
                if (null == equipment) {
                    ((NavigationView) mBridge).hideProgressWheel();
                    return;
                }
                // The Handler is created inside the click listener, so it belongs to the main
                // thread's looper.
                ApiClientFactory.getInstance().enqueueTakeOwnership(new SurveyRequest.SurveyCallback(new Handler()) {
                    @Override
                    public void getSurveyTaskPerformed(Object result) {
                        SingleSurvey survey = (SingleSurvey)result;
                        addEquipmentFromSurvey(survey);
                    }

                    // the survey passed to the dialog is saved, not the one returned by the lookup
                    public void addEquipmentFromSurvey(SingleSurvey foundSurvey) {
                        addEquipmentToDB(survey, equipment);
                    }

                    // A failed take-ownership only hides the wheel, leaving the dialog open with
                    // both buttons still active.
                    @Override
                    public void getSurveyFailed(String errorMsg) {
                        ((NavigationView) mBridge).hideProgressWheel();
                    }

                    @Override
                    public void getSurveyFailed(int errorCode, Exception error) {
                        ((NavigationView) mBridge).hideProgressWheel();
                    }
                }, survey.getEquipment().getSerialNumber());
            } else {
                // Outside EMEA no ownership call is made and the survey is saved directly.
                addEquipmentToDB(survey, equipment);
            }

        });
    }

    /**
     * Save equipment into DB
     */
    final void addEquipmentToDB(SingleSurvey survey, Equipment equipment) {
        // Two callbacks are nested here. The survey is stored first, and only its success triggers
        // loading the questionnaire template for the same equipment, scoped by the stored report
        // type and id.
        InitialQualitySynchronizer.addOnlineFoundEquipment(survey, new InitialQualityManager.OnInitialQualityManagerListener() {
            @Override
            public void onOperationPerformed(Object result) {
                loadQuestionnaire((Survey) result);
            }

            // This is a helper on the anonymous listener rather than an override; the template
            // lookup is keyed by the equipment captured from the dialog.
            public void loadQuestionnaire(Survey survey) {
                InitialQualitySynchronizer.loadQuestionnaireTemplateFromDB(equipment, new InitialQualityManager.OnInitialQualityManagerListener() {

                    @Override
                    public void onOperationPerformed(Object result) {
                        onQuestionnaireLoaded((Questionnaire) result);
                    }

                    public void onQuestionnaireLoaded(Questionnaire questionnaire) {
                        // On success the wheel is hidden before the app navigates to the equipment
                        // detail and closes the dialog.
                        mBridge.hideProgressWheel();
                        mBridge.showEquipmentDetail(equipment);
                        dismiss();
                    }

                    @Override
                    public void onOperationFailed() {
                        mBridge.hideProgressWheel();
                        // A template failure ends the same way as a storage failure below: the
                        // wheel is hidden, the error is shown and the dialog closes.
                        showGenericErrorDialog();
                        dismiss();
                    }
                }, mReportType, mReportID, getActivity());

            }

            @Override
            public void onOperationFailed() {
                mBridge.hideProgressWheel();
                showGenericErrorDialog();
                dismiss();
            }
        }, getActivity());
    }

    private void showGenericErrorDialog() {
        // The error is built from fixed generic strings, so every failure in this dialog shows the
        // same title and message.
        String title = getString(AppResources.StringIds.error_upper_case);
        String message = getString(AppResources.StringIds.error_generic);
        mBridge.showGenericErrorDialog(title, message);
    }

    /**
     * Scans the reports in order and stops at the first whose type matches REPORT_TYPE_DAR,
     * ignoring case; the icon depends only on that report's status. It returns 0 when there are no
     * reports, no DAR report, or a status outside the four handled groups. For example, a DAR
     * report with STATUS_NEW yields ico_new_grid.
     */
    private int getDarDrawableResource(Equipment equipment) {
        boolean found = false;
        int imageKey = 0;
        if (AppUtils.hasElements(equipment.getReports())) {
            // found is part of the loop condition, so any later DAR report is never examined.
            for (int i = 0; !found && i < equipment.getReports().size(); i++) {
                SurveyReport surveyReport = equipment.getReports().get(i);
                found = surveyReport.getReportType().equalsIgnoreCase(SurveyReport.REPORT_TYPE_DAR);

                if (found) {
                    int status = surveyReport.getStatus();

                    // Server drafts and local drafts share the in-progress icon.
                    if ((status == SurveyReport.STATUS_DRAFT) || (status == SurveyReport.STATUS_LOCALDRAFT)) {
                        imageKey = AppResources.DrawableRes.ico_inprogres_grid;
                    } else if (status == SurveyReport.STATUS_NEW) {
                        imageKey = AppResources.DrawableRes.ico_new_grid;
                    } else if (status == SurveyReport.STATUS_SUBMITTED) {
                        imageKey = AppResources.DrawableRes.ico_share_grid;
                    } else if (status == SurveyReport.STATUS_OFFLINE_SUBMITTED) {
                        imageKey = AppResources.DrawableRes.ico_offline_submit;
                    }
                }
            }
        }
        return imageKey;
    }
    //endregion Methods
}
