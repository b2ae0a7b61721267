/*
 * Shows one piece of equipment passed in the fragment arguments: a header with its serial number,
 * detail fields, and lists of survey reports, product specs and PIP entries. onAttach keeps the
 * activity, onCreateView reads the equipment and binds the widgets, and each onResume chains three
 * asynchronous loads (reports, then PIPs, then product order specs), each started from the
 * previous callback, before filling the views on the UI thread. Tapping a report opens its
 * questionnaire or shows a mandatory-report error, and the report adapter's open action offers to
 * email a PDF link through the inherited downloadPdf. Subclasses supply the header button styling.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.survey.PipAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.survey.SpecAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.survey.SurveyReportAdapter;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualitySynchronizer;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Pip;
import com.evvolio.mobiledealerconnect.common.model.survey.ProductOrderSpec;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.survey.sort.ComparatorSurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractEquipmentDetailFragment extends AbstractQualityFragment {

    /**
     * Bundle key under which callers must store the serializable Equipment; it is built from the
     * class's simple name, so every subclass uses the same key.
     */
    protected static String KEY_EQUIPMENT = AbstractEquipmentDetailFragment.class.getSimpleName() + "_KEY_EQUIPMENT";
    private ListView mListReports;
    private ListView mListProducts;
    private ListView mListPip;
    protected Button mButtonSummary;
    protected Button mButtonBack;
    protected RelativeLayout mHeaderPip;
    protected RelativeLayout mHeaderPos;
    protected TextView mHeaderTitle;
    private SurveyReportAdapter mAdapter;
    protected View mView;
    /**
     * Equipment read from the arguments; the chained loads write fresh lists into it and
     * fillEquipmentView and goToQuestionnaire read them back.
     */
    private Equipment mEquipment;
    protected Activity mActivity;
    /**
     * Hides the inherited protected mHandler, so code in this class posts to this instance, which
     * is created in onCreateView.
     */
    private Handler mHandler;

    @Override
    public String getBackStackStateName() {
        return AbstractEquipmentDetailFragment.class.getName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched again on every resume, so each return to this screen rebuilds the lists
        // from the latest loads.
        getEquipmentData();
    }

    private void getEquipmentData()
    {
        final ProviderFacade providerFacade = ProviderFacade.getInstance();
        // Nesting fixes the order reports, PIPs, specs, and the views are filled only after the
        // third callback; if any load never calls back, fillEquipmentView never runs for that
        // resume.
        providerFacade.loadSurveyReportsByOwner(mActivity, mEquipment.getVehicleNumber(), new ProviderFacade.SuccessCallback<List<SurveyReport>>() {
            @Override
            public void onSuccess(List<SurveyReport> reports) {
                // Only a list that passes hasElements replaces the stored one, so an empty or null
                // result keeps whatever reports the equipment already held.
                if (AppUtils.hasElements(reports)) {
                    mEquipment.setReports(reports);
                }
                providerFacade.loadPipsByOwner(mActivity, mEquipment.getVehicleNumber(), new AsyncOperation<List<Pip>>() {
                    @Override
                    public void readCommandPerformed(List<Pip> pips) {
                        if (AppUtils.hasElements(pips)) {
                            mEquipment.setPips(pips);
                        }
                        providerFacade.loadProductOrderSpecs(mActivity, mEquipment.getVehicleNumber(), new AsyncOperation<List<ProductOrderSpec>>() {
                            @Override
                            public void readCommandPerformed(List<ProductOrderSpec> specs) {
                                if (AppUtils.hasElements(specs)) {
                                    mEquipment.setProductSpecs(specs);
                                }
                                // runOnUiThread runs the fill on the main thread, which widget
                                // updates require.
                                mActivity.runOnUiThread(()-> {
                                    fillEquipmentView();
                                });
                            }

                        });
                    }

                });
            }

        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_equipment_detail, container, false);
        // Precondition: the arguments must hold the equipment under KEY_EQUIPMENT, because
        // initWidgets immediately reads its serial number through setHeaderText.
        this.mEquipment = (Equipment) getArguments().getSerializable(KEY_EQUIPMENT);
        // A Handler made here is bound to the thread running onCreateView, the main thread, so
        // questionnaire results posted to it touch views safely.
        mHandler = new Handler();

        // initialize widgets
        initWidgets();

        return mView;
    }

    /**
     * Set the header title text
     */
    protected void setHeaderText() {
        // Fills the header resource string with the equipment's serial number.
        String headerText = StringUtils.getFormattedString(mContext,
                R.string.quality_detail_lbl_header_serial_num,
                mEquipment.getSerialNumber());
        mHeaderTitle.setText(headerText);
    }

    /**
     * Initialize widgets
     */
    protected void initWidgets() {

        RelativeLayout header =  (RelativeLayout) mView.findViewById(R.id.header_survey);
        header.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(mActivity, R.color.defcolor_ih));

        mHeaderTitle =  (TextView) header.findViewById(R.id.text_header_survey);
        setHeaderText();

        mButtonSummary = (Button) mView.findViewById(R.id.btn_summary);
        mButtonBack = (Button) mView.findViewById(R.id.btn_back);
        // Back behaves exactly like the system back key.
        mButtonBack.setOnClickListener((view) -> getActivity().onBackPressed());

        mHeaderPip = (RelativeLayout) mView.findViewById(R.id.header_pip_information);
        mHeaderPos = (RelativeLayout) mView.findViewById(R.id.header_pos);
        LinearLayout headerReport = (LinearLayout) mView.findViewById(R.id.header_reports);

        // Called after both buttons are found, so the subclass hook can style mButtonSummary and
        // mButtonBack.
        setButtonsBackDashboardStyle();

        // Hands control back to the bridge to show the initial quality screen with fixed flags and
        // an empty string argument.
        mButtonSummary.setOnClickListener((view) -> mBridge.showInitialQuality(false, true, false, StringUtils.emptyValue));

        mHeaderPip.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(mActivity, R.color.defcolor_ih));
        headerReport.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(mActivity, R.color.defcolor_ih));
        mListPip = (ListView) mView.findViewById(R.id.list_pips);
        mListProducts = (ListView) mView.findViewById(R.id.list_products);
        mListReports = (ListView) mView.findViewById(R.id.list_reports);
    }

    /**
     * Runs after all three loads finish; adapters are set only for non-empty lists, so an empty
     * list leaves the adapter from an earlier fill in place, and the header listeners are replaced
     * on every fill.
     */
    private void fillEquipmentView() {

        ImageView equipmentImg = (ImageView) mView.findViewById(R.id.img_equipment);

        TextView productLine = (TextView) mView.findViewById(R.id.text_product_line_text);
        TextView modelNumber = (TextView) mView.findViewById(R.id.text_model_text);
        TextView orderType = (TextView) mView.findViewById(R.id.text_order_type_text);
        TextView expectedDate = (TextView) mView.findViewById(R.id.text_expected_date_text);
        TextView technician = (TextView) mView.findViewById(R.id.text_tecnhician_text);
        TextView email = (TextView) mView.findViewById(R.id.text_email_text);

        productLine.setText(mEquipment.getProductLine());
        modelNumber.setText(mEquipment.getModel());
        // A null order type shows as empty text.
        orderType.setText(mEquipment.getOrderType() != null ?mEquipment.getOrderType() :"");
        expectedDate.setText(mEquipment.getExpectedDeliveryDateString(getActivity()));
        // Technician and email come from the session's current profile, not from the equipment.
        technician.setText(SessionDataManager.getInstance().getCurrentProfile().getTechnician());
        email.setText(SessionDataManager.getInstance().getCurrentProfile().getEmail());

        // The image reference the equipment builds for the "gray" argument is loaded
        // asynchronously into the image view.
        ImageLoader.getInstance().displayImage(mEquipment.getImageEquipment(mContext, "gray"), equipmentImg);

        List<SurveyReport> reports = mEquipment.getReports();

        if (AppUtils.hasElements(reports)) {
            // goToQuestionnaire indexes mEquipment.getReports() by adapter position, so the
            // pruning and sorting must act on that same list for a tapped row to map to the right
            // report.
            pruneInvisibleReports(reports);
            // Order the reports by submitted date
            Collections.sort(reports, new ComparatorSurveyReport(
                    true,
                    ComparatorSurveyReport.EnumSurveyReportField.submitted_date));

            // Tapping a report's open action asks whether to share it instead of opening it; the
            // questionnaire itself opens from the list item click below.
            mAdapter = new SurveyReportAdapter(mActivity, reports) {
                @Override
                protected void openReport(final String reportType, final String reportId) {
                    // Arguments are the cancel label, the email button label, the title, the
                    // message, the email click action, no second action and a final true flag.
                    mBridge.showGenericOkPopup(android.R.string.cancel,
                            R.string.quality_alert_btn_email,
                            R.string.quality_alert_title_share_report,
                            R.string.quality_alert_msg_share_report,
                            (clickedView) -> {
                                shareReport(reportType, reportId, clickedView);
                            },
                            null,
                            true);
                }

                // The clicked view is not used; the report is identified by type, id and the
                // equipment's serial number.
                private void shareReport(String reportType, String reportId, View view) {
                    final String serialNumber = mEquipment.getSerialNumber();
                    downloadPdf(reportType, reportId, serialNumber);
                }
            };
            mListReports.setAdapter(mAdapter);
            // The row position goes straight to goToQuestionnaire, which relies on the list order
            // set above.
            mListReports.setOnItemClickListener((adapterView, view, position, l) -> goToQuestionnaire(position));
        }

        if (AppUtils.hasElements(mEquipment.getProductSpecs())) {
            mListProducts.setAdapter(new SpecAdapter(mActivity, mEquipment.getProductSpecs()));
        }
        if (AppUtils.hasElements(mEquipment.getPips())) {
            mListPip.setAdapter(new PipAdapter(mActivity, mEquipment.getPips()));
        }
        Drawable drawable = mActivity.getResources().getDrawable(android.R.drawable.ic_input_add);
        int color = mActivity.getResources().getColor(R.color.white);
        // mutate gives this drawable its own state, so tinting it white does not change other
        // users of the shared system icon; the same instance is then shown in both header images.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ImageView imgPip = (ImageView) mView.findViewById(R.id.img_pip);
        ImageView imgPos = (ImageView) mView.findViewById(R.id.img_pos);
        imgPip.setImageDrawable(drawable);
        imgPos.setImageDrawable(drawable);

        mHeaderPip.setOnClickListener((view) -> {
            // The PIP and POS headers open the same equipment list dialog with different list
            // types.
            mBridge.showEquipmentListDialog(mEquipment, EquipmentListDialogFragment.ListType.PIP);
        });
        mHeaderPos.setOnClickListener((view) -> {
            mBridge.showEquipmentListDialog(mEquipment, EquipmentListDialogFragment.ListType.POS);
        });
    }

    /**
     * Removes in place through the iterator, which avoids a ConcurrentModificationException; a
     * list that does not support removal would throw UnsupportedOperationException here.
     */
    private void pruneInvisibleReports(List<SurveyReport> reports) {
        Iterator<SurveyReport> iterator = reports.iterator();
        while(iterator.hasNext()){
            SurveyReport report = iterator.next();
            if(!report.getCanBeShown()){
                iterator.remove();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so initWidgets and the loads can rely on mActivity
        // being set.
        this.mActivity = activity;
    }

    /**
     * Go to the Questionnaire to fill the corresponding information
     */
    private void goToQuestionnaire(int position) {
        // Precondition: position must be within the pruned, sorted report list, otherwise get
        // throws.
        SurveyReport report = mEquipment.getReports().get(position);
        if (report != null && report.getCanBeShown()) {
            // The current report found by type and id supplies the read-only flag and must not be
            // null, since it is dereferenced right away.
            SurveyReport currentReport = mEquipment.getCurrentReport(
                    report.getReportType(),
                    report.getReportID());
            boolean readOnly = currentReport.isStatusReadOnly();
            int activeStatus = report.getActiveArchivedStatus();
            // Active reports load the template from the database, archived ones load their archived responses
            if (0 == activeStatus) {
                // When canShowQuestionnaire refuses, the user gets the mandatory-report dialog
                // naming the preceding report.
                if (InitialQualityManager.canShowQuestionnaire(mEquipment, currentReport)) {
                    InitialQualitySynchronizer.loadQuestionnaireTemplateFromDB(
                            mEquipment,
                            getListenerOpenQuestionnaire(report, false),
                            report.getReportType(),
                            report.getReportID(),
                            mActivity
                    );
                } else {
                    showError(position, report);
                }
            } else if (1 == activeStatus) {
                mBridge.showProgressWheel();
                InitialQualityManager.getQuestionnaireResponseArchivedEquipment(
                        mEquipment,
                        getListenerOpenQuestionnaire(report, readOnly),
                        report.getReportType(),
                        report.getReportID(),
                        mActivity,
                        mHandler
                );
            }

        } else {
            showError(position, report);
        }
    }

    /**
     * Show an error dialog
     *
     * @param position Position of the item on the adapter
     * @param report   Selected report
     */
    private void showError(int position, SurveyReport report) {
        // The report one row above is the one named as required first; for example tapping
        // position 2 names the report at position 1, and no dialog appears when either report is
        // null.
        SurveyReport reportPrevious = mAdapter.getReport(position - 1);
        if (report == null || reportPrevious == null) {
            return;
        }
        String messageTitle = getString(R.string.quality_alert_title_mandatory_report);
        String reportPreviousLabel = SurveyReport.getReportDescription(reportPrevious.getReportType(), getActivity());
        String reportLabel = SurveyReport.getReportDescription(report.getReportType(), getActivity());

        String messageBody = StringUtils.getFormattedString(getActivity(), R.string.quality_alert_msg_mandatory_report, reportPreviousLabel, reportLabel);

        mBridge.showGenericErrorDialog(messageTitle, messageBody);
    }

    /**
     * Create an listener to open a questionnaire
     *
     * @param selectedReport Selected report
     * @param readOnly       <label>true</label> if the questionnaire is readonly
     * @return Listener
     */
    private InitialQualityManager.OnInitialQualityManagerListener<Questionnaire> getListenerOpenQuestionnaire(final SurveyReport selectedReport, final boolean readOnly) {
        // Both outcomes hide the progress wheel and post their follow-up to mHandler; when mBridge
        // is null neither happens, so nothing opens and no error shows.
        return new InitialQualityManager.OnInitialQualityManagerListener<Questionnaire>() {
            @Override
            public void onOperationPerformed(Questionnaire questionnaire) {
                onQuestionnaireLoaded(questionnaire);
            }

            public void onQuestionnaireLoaded(final Questionnaire questionnaire) {
                if (mBridge != null) {
                    mBridge.hideProgressWheel();
                    // Posting defers opening the questionnaire fragment to the main-thread
                    // handler, whatever thread delivered the result.
                    mHandler.post(() -> {
                        openQuestionnaire(questionnaire, readOnly, selectedReport);
                    });
                }
            }

            private void openQuestionnaire(Questionnaire questionnaire, boolean readOnly, SurveyReport selectedReport) {
                mBridge.showQuestionnaireFragment(
                        questionnaire,
                        mEquipment,
                        readOnly,
                        selectedReport.getReportType(),
                        selectedReport.getReportID()
                );
            }

            @Override
            public void onOperationFailed() {
                if (mBridge != null) {
                    mBridge.hideProgressWheel();
                    mHandler.post(() -> {
                        showLoadError();
                    });
                }
            }

            private void showLoadError() {
                // The error text is a fixed literal rather than a string resource.
                Toast.makeText(mContext, "Error opening questionnaire", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Apply the dashboard style to the header buttons
     */
    protected abstract void setButtonsBackDashboardStyle();
}
