/*
 * Base for the quality screens that adds emailing of a report's PDF link. downloadPdf queues a
 * request by report id; a success posts to this fragment's handler, which builds a subject and
 * body from the dealer brand, report description, serial number and returned link and opens a
 * share chooser, while a failure with a message is shown as a toast. Subclasses must name their
 * back-stack state.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportPdfResponse;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.SurveyRequest;

public abstract class AbstractQualityFragment extends AbstractFragment {

    /**
     * Title of the share chooser.
     */
    public static final String EMAIL_INTENT_PARAM = "Email:";
    /**
     * Created with the fragment, so it is bound to the constructing thread's looper; response
     * handling is posted here before touching the UI.
     */
    protected final Handler mHandler = new Handler();

    public abstract String getBackStackStateName();


    /**
     * Requests the pdf link of the report and shares it by email
     *
     * @param reportType Report type
     * @param reportId   Report id
     * @param sn         Serial number
     */
    protected final void downloadPdf(final String reportType, final String reportId, final String sn) {
        // Only reportId goes into the request; reportType and sn are used solely to word the
        // email.
        ApiClientFactory.getInstance().enqueueSurveyReportPdf(new SurveyRequest.SurveyCallback<SurveyReportPdfResponse>(new Handler()) {

            @Override
            public void getSurveyTaskPerformed(SurveyReportPdfResponse surveyReport) {
                onPdfReceived(surveyReport);
            }

            public void onPdfReceived(SurveyReportPdfResponse surveyReport) {
                AbstractQualityFragment.this.mHandler.post(() -> {
                    // Skips the email when the fragment has no activity by the time the response
                    // is handled.
                    if (getActivity() != null) {
                        sendEmail(reportType, sn, surveyReport);
                    }
                });

            }

            private void sendEmail(String reportType, String sn, SurveyReportPdfResponse surveyReport) {
                String dealerBrand = SessionDataManager.getInstance().getCurrentProfile().getDealerBrand();
                String subject = StringUtils.getFormattedString(AbstractQualityFragment.this.mContext,
                        R.string.quality_email_subject,
                        dealerBrand,
                        SurveyReport.getReportDescription(reportType, AbstractQualityFragment.this.mContext),
                        sn);

                String body = StringUtils.getFormattedString(AbstractQualityFragment.this.mContext,
                        R.string.quality_email_message,
                        SurveyReport.getReportDescription(reportType, AbstractQualityFragment.this.mContext),
                        sn,
                        surveyReport.getReportLink()
                );
                // Shows the email intent
                Intent emailIntent = AppUtils.createShareIntent("",
                        subject,
                        body);

                Intent chooserIntent = Intent.createChooser(emailIntent, EMAIL_INTENT_PARAM);
                // Started through the activity, so any result arrives in the activity's
                // onActivityResult with request code 60.
                getActivity().startActivityForResult(chooserIntent, 60);
            }

            @Override
            public void getSurveyFailed(String errorMessage) {
                AbstractQualityFragment.this.mHandler.post(() -> {
                    showFailure(errorMessage);
                });
            }

            private void showFailure(String erroMessage) {
                // The toast is shown only while mBridge is set.
                if (mBridge != null) {
                    Toast.makeText(getActivity(), erroMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void getSurveyFailed(int responseCode, Exception exception) {
            }
        }, reportId);
    }
}
