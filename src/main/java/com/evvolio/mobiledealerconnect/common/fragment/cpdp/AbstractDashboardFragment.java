/*
 * Shows a dashboard of quality reports for either active reports (status 0) or archived ones
 * (status 1), as a pie chart of report counts per type plus a list that subclasses fill. Loading
 * is a chain of callbacks: onCreateView or the status toggle calls getSurvey, which reads the
 * survey remotely after a single sign-on token or from the database. surveyListener then marks the
 * status as fetched and requests grouped counts, and reportCountListener sorts them, fills the
 * list and draws the chart or jumps straight to one report type. The fetched flags, mStatus and
 * mReports are shared by all these steps. Subclasses supply text-size resources, the list, search
 * and help.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.activity.MainActivity;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualitySynchronizer;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.internal.PieChartData;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportGroupedCount;
import com.evvolio.mobiledealerconnect.common.model.tokens.Tokens;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.TokenResponse;
import com.evvolio.mobiledealerconnect.common.network.request.TokenRequest;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.FontLoader;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.chart.IntegerValueFormatter;
import com.evvolio.mobiledealerconnect.common.widget.ExtendedPieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractDashboardFragment extends AbstractQualityFragment {
    /**
     * Argument keys read from getArguments(), so the fragment must be created with an arguments
     * bundle; the skip request is consumed once by isToSkipDashboard.
     */
    public static final String BUNDLE_KEY_SKIP_DASHBOARD = "BUNDLE_KEY_SKIP_DASHBOARD";
    public static final String BUNDLE_KEY_FORCE_LOAD_FROM_DB = "BUNDLE_KEY_FORCE_LOAD_FROM_DB";
    public static final String BUNDLE_KEY_REPORT_TYPE = "BUNDLE_KEY_REPORT_TYPE";
    private static final String PIE_CHART_TYPEFACE = "exo_light";
    private TextView mActiveReport;
    private LinearLayout mContainerLabelNoReports;
    protected RelativeLayout mContainerReportList;
    private LinearLayout mGlobalContainer;
    /**
     * Created in onCreateView before the first load, because every survey read is handed this
     * handler.
     */
    private Handler mHandler;
    private LinearLayout mHeader;
    private TextView mHeaderTitle;
    protected ExtendedPieChart mPieChart;
    /**
     * Grouped counts for the current status, sorted, shared by fillReportList, the chart and the
     * skip check.
     */
    protected List<SurveyReportGroupedCount> mReports;
    protected EditText mSearchView;
    /**
     * 0 selects active (new and draft) reports and 1 archived (submitted) ones; the toggle button
     * flips it.
     */
    protected int mStatus;
    protected Survey mSurvey;
    private Tokens mTokens;
    protected View mView;
    /**
     * Per-status flags, reset only in onCreate, so a view recreated for the same fragment instance
     * reuses them to read from the database instead of the network.
     */
    private boolean isActiveFetched;
    private boolean isArchivedFetched;
    /**
     * Last step of a load: receives grouped counts from ProviderFacade for the status chosen in
     * loadReportsCount.
     */
    private final ProviderFacade.SuccessCallback<List<SurveyReportGroupedCount>> reportCountListener = new ProviderFacade.SuccessCallback<List<SurveyReportGroupedCount>>() {

        @Override
        public void onSuccess(List<SurveyReportGroupedCount> results) {
            handleReportCounts(results);
        }

        public void handleReportCounts(List<SurveyReportGroupedCount> reports) {
            // Read before isToSkipDashboard clears the arguments, so the requested type survives
            // the clear.
            String reportTypeToOpen = getArguments().getString(BUNDLE_KEY_REPORT_TYPE);
            if (AppUtils.hasElements(reports)) {
                // Sorted before storing so the list and the chart slices share the ordering
                // defined by SurveyReportGroupedCount.
                Collections.sort(reports);
            }
            mReports = reports;
            fillReportList();
            // When the skip succeeds the chart is not drawn and the global container keeps
            // whatever visibility onCreateView gave it.
            if (isToSkipDashboard(reportTypeToOpen)) {
                openEquipmentsFragment(reportTypeToOpen);
            } else {
                displayChart();
            }
        }
    };

    /**
     * Survey load result for both remote and database reads; failures fall back to the database
     * copy.
     */
    private final InitialQualityManager.OnInitialQualityManagerListener<Survey> surveyListener = new InitialQualityManager.OnInitialQualityManagerListener<Survey>() {
        @Override
        public void onOperationFailed() {
            if (mBridge != null) {
                mBridge.hideProgressWheel();
            }
            loadDBSurvey();
        }

        @Override
        public void onOperationPerformed(Survey response) {
            handleSurvey(response);
        }

        public void handleSurvey(Survey survey) {
            if (mBridge != null) {
                mBridge.hideProgressWheel();
            }
            // Whichever read delivered the survey, the current status is marked fetched, so later
            // loads for it in updateSurvey or the toggle go to the database.
            mSurvey = survey;

            if (mStatus == 0) {
                isActiveFetched = true;
            } else {
                isArchivedFetched = true;
            }
            loadReportsCount();
        }
    };

    @Override
    public final String getBackStackStateName() {
        // Final and fixed to this abstract class, so every subclass shares one back-stack entry
        // name.
        return AbstractDashboardFragment.class.getName();
    }

    private boolean isToSkipDashboard(String reportTypeToOpen) {
        // The arguments are cleared whether or not a match is found, so the jump happens at most
        // once and later count results show the dashboard. Example: skip=true, type "X", counts
        // [X:0, Y:3] gives false because X has no reports.
        if (getArguments().getBoolean(BUNDLE_KEY_SKIP_DASHBOARD, false) && !AppUtils.isEmpty(reportTypeToOpen)) {
            getArguments().clear();
            if (AppUtils.hasElements(mReports)) {
                for (SurveyReportGroupedCount surveyReportGroupedCount : mReports) {
                    if (surveyReportGroupedCount.getReportType()
                                                .equals(reportTypeToOpen) && surveyReportGroupedCount.getCount() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * These return dimension resource ids, read with getDimension in createPieChart.
     */
    protected abstract int resValueTextSize();

    protected abstract int resSumValueTextSize();

    protected abstract int resPieCenterRadiusTextSize();

    /**
     * Called after mReports is replaced and sorted, on each count result.
     */
    protected abstract void fillReportList();

    /**
     * Triggered by the keyboard search action and by the search icon.
     */
    protected abstract void search();

    protected abstract void showHelpDialog();

    private void displayChart() {
        // An empty result still goes through fillChart so the chart data is reset, while the
        // no-reports label replaces the hidden pie.
        if (AppUtils.isListEmpty(mReports)) {
            mContainerLabelNoReports.setVisibility(View.VISIBLE);
            mPieChart.setVisibility(View.GONE);
        } else {
            mContainerLabelNoReports.setVisibility(View.GONE);
            mPieChart.setVisibility(View.VISIBLE);
        }
        fillChart();
        updateNotificationReport();
        // In the NAFTA region the container was made invisible in onCreateView and becomes visible
        // only here, after counts arrive.
        mGlobalContainer.setVisibility(View.VISIBLE);
    }

    protected final void updateNotificationReport() {
        // Local broadcast, so only receivers registered in this process with MainActivity's event
        // name get the update message.
        Intent intent = new Intent(MainActivity.BROADCAST_REPORT_EVENT_NAME);
        intent.putExtra(MainActivity.BROADCAST_REPORT_EVENT_MESSAGE, MainActivity.BROADCAST_REPORT_MESSAGE_UPDATE);
        LocalBroadcastManager.getInstance(mContext)
                             .sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isArchivedFetched = false;
        isActiveFetched = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before updateSurvey, which may still turn a false flag into a database load.
        boolean forceLoadFromDB = getArguments().getBoolean(BUNDLE_KEY_FORCE_LOAD_FROM_DB, false);
        mView = inflater.inflate(AppResources.Layout.fragment_dashboard, container, false);
        initWidgets();
        mHandler = new Handler();
        updateLabelButtonActive();
        updateSurvey(forceLoadFromDB);
        if (SurveyManager.getInstance()
                         .isRegionNafta()) {
            mGlobalContainer.setVisibility(View.INVISIBLE);
        }
        return mView;
    }

    // Once the survey for the current status has been fetched, it is read from the database.
    private void updateSurvey(boolean forceDBLoad) {
        // Example: mStatus 1 with isArchivedFetched false keeps forceDBLoad false, so the survey
        // is fetched remotely when online; once archived is fetched it becomes true.
        if (!forceDBLoad && !(mStatus == 0 && !isActiveFetched
                                     || 1 == mStatus
                                                && !isArchivedFetched)) {
            forceDBLoad = true;
        }
        getSurvey(forceDBLoad);
    }

    private void getSurvey(boolean forceDBLoad) {
        if (mBridge != null) {
            mBridge.showProgressWheel();
        }

        // Without network the database copy is used even when a remote load was wanted.
        if (forceDBLoad || !AppUtils.isNetworkAvailable(getContext())) {
            loadDBSurvey();
        } else {
            loadRemoteSurvey();
        }
    }

    private void loadReportsCount() {
        ProviderFacade providerFacade = ProviderFacade.getInstance();
        // Status 0 counts new and draft reports, 1 submitted ones; any other value requests
        // nothing, so the list and chart are not refreshed.
        if (mStatus == 0) {
            providerFacade.countNewAndDraftReports(mContext, reportCountListener);
        } else if (mStatus == 1) {
            providerFacade.countSubmittedReports(mContext, reportCountListener);
        }
    }

    private void loadRemoteSurvey() {
        String applicationName = SessionDataManager.getInstance()
                                                   .getInitialQualityApplicationName(mContext);
        if (!TextUtils.isEmpty(applicationName)) {
            // The token must be stored in SurveyManager before readSurvey runs, since the survey
            // connection parameters come from it.
            mBridge.applicationSingleSignOn(applicationName, new TokenRequest.TokenCallback(new Handler()) {
                @Override
                public void notifySuccess(TokenResponse response) {
                    mTokens = response.getTokens();
                    SurveyManager.getInstance()
                                 .setParamsConnectionSurvey(mTokens, mContext);
                    InitialQualitySynchronizer.readSurvey(surveyListener, mContext, mStatus, mHandler, null);
                }

                @Override
                public void notifyError(int error) {
                    Logger.logMessage("Error getting the Survey tokens");
                    // Token failure and a missing application name both end in the database read,
                    // so the dashboard still loads offline data.
                    loadDBSurvey();
                }
            });
        } else {
            loadDBSurvey();
        }
    }

    private void loadDBSurvey() {
        InitialQualitySynchronizer.readSurveyForCurrentUser(mContext, surveyListener, mHandler);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).startSyncReportJob();
    }

    protected void initWidgets() {
        mGlobalContainer = (LinearLayout) mView.findViewById(AppResources.Id.dashboard_global_container);
        mHeader = (LinearLayout) mView.findViewById(AppResources.Id.container_summary_header_fragment_settings);
        // The title is looked up inside the header layout, not the whole view.
        mHeaderTitle = (TextView) mHeader.findViewById(AppResources.Id.dashboard_header);
        mContainerReportList = (RelativeLayout) mView.findViewById(AppResources.Id.layout_reports);
        mContainerLabelNoReports = (LinearLayout) mView.findViewById(AppResources.Id.container_text_no_reports);
        mPieChart = (ExtendedPieChart) mView.findViewById(AppResources.Id.pieChart);
        // Slices show raw report counts rather than percentages, and an empty chart shows no
        // placeholder text.
        mPieChart.setUsePercentValues(false);
        mPieChart.setNoDataText("");
        mActiveReport = (TextView) mView.findViewById(AppResources.Id.btn_active_archived_report);
        GUIManager.setBackgroundCustomShape(mActiveReport, mContext);
        final AbstractDashboardFragment fragment = this;
        mSearchView = (EditText) mView.findViewById(AppResources.Id.text_search);
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for other actions leaves them to the default editor handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            fragment.search();
            return true;
        });
        View button = mView.findViewById(AppResources.Id.img_search);
        GUIManager.setBackgroundCustomShape(button, mContext);
        button.setOnClickListener(v -> fragment.search());
        mActiveReport.setOnClickListener(v -> {
            // Any value other than 0 switches to 0, so the toggle always ends on a status that
            // loadReportsCount handles.
            mStatus = mStatus == 0
                    ? 1
                    : 0;
            updateLabelButtonActive();
            // Same rule as updateSurvey: the first visit to a status tries the network, later
            // visits read the database.
            if (mStatus == 0 && !isActiveFetched
                        || 1 == mStatus && !isArchivedFetched) {
                getSurvey(false);
            } else {
                getSurvey(true);
            }
        });

        ImageView btnSettings = (ImageView) mView.findViewById(AppResources.Id.btn_help);
        btnSettings.setOnClickListener(v -> fragment.showHelpDialog());
        if (SurveyManager.getInstance()
                         .isRegionNafta()) {
            btnSettings.setVisibility(View.GONE);
        }

        updateLabelButtonActive();
        fillHeaderView();
    }

    private void fillHeaderView() {
        int resColor;
        if (mStatus == 1) {
            resColor = mContext.getResources()
                               .getColor(AppResources.ColorIds.report_archived);
        } else {
            // Status 1 uses the archived color, 0 the default ih color, and any other status
            // white.
            resColor = mStatus == 0
                    ? GUIManager.getColorValueFromDefaultColorResId(mContext, AppResources.ColorIds.defcolor_ih) : Color.WHITE;
        }
        mHeader.setBackgroundColor(resColor);
    }

    protected void fillChart() {
        // Guards the async callbacks, which can arrive after the fragment is detached and could no
        // longer use getContext or resources.
        if (isAdded()) {
            PieChartData pieChartData = new PieChartData(getContext(), mReports);
            createPieChart(pieChartData.getxVals(), pieChartData.getyVals(), pieChartData.getColors(),
                    pieChartData.getTotalNumber());
            mPieChart.invalidate();
            mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, int datasetIndex, Highlight highlight) {
                    // Relies on PieChartData attaching each grouped count as the entry's data, so
                    // a tapped slice opens the equipment list for its report type.
                    SurveyReportGroupedCount data = (SurveyReportGroupedCount) e.getData();
                    openEquipmentsFragment(data.getReportType());
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }
    }

    private void createPieChart(ArrayList<String> xVals, ArrayList<Entry> yVals, ArrayList<Integer> colors,
            int totalValue) {
        PieDataSet pieDataSet = new PieDataSet(yVals, "");
        pieDataSet.setSliceSpace(0.0f);
        pieDataSet.setColors(colors);
        pieDataSet.setSelectionShift(10.0f);
        Typeface typefaceLight = FontLoader.getTypeface(mContext, PIE_CHART_TYPEFACE);
        PieData pieData = new PieData(xVals, pieDataSet);
        pieData.setValueFormatter(new IntegerValueFormatter());
        pieData.setValueTextSize(mContext.getResources()
                                         .getDimension(resValueTextSize()));
        pieData.setValueTextColor(Color.BLACK);
        pieData.setValueTypeface(typefaceLight);
        mPieChart.setData(pieData);
        // Clears any highlight left from a previous dataset before the new chart is shown.
        mPieChart.highlightValues(null);
        mPieChart.getLegend()
                 .setEnabled(false);
        mPieChart.setRotationEnabled(false);
        mPieChart.setDescription("");
        mPieChart.setTransparentCircleRadius(5.0f);
        // The hole shows the total report count passed from PieChartData.
        mPieChart.setCenterText(String.valueOf(totalValue));
        mPieChart.setCenterTextSize(getResources().getDimension(resSumValueTextSize()));
        mPieChart.setHoleRadius(getResources().getDimension(resPieCenterRadiusTextSize()));
        mPieChart.setCenterTextColor(getResources().getColor(android.R.color.black));
        mPieChart.setCenterTextTypeface(typefaceLight);
        mPieChart.setDrawSliceText(false);
        animateChart();
    }

    public final void animateChart() {
        // Both axes animate over 1000 milliseconds each time the chart is rebuilt.
        mPieChart.animateXY(1000, 1000);
    }

    protected final void openEquipmentsFragment(String reportTpe) {
        // Passes the current status and whether archived data has been fetched on to the bridge.
        mBridge.showEquipments(reportTpe, mStatus, isArchivedFetched);
    }

    private void updateLabelButtonActive() {
        // The button names the other status: while active it offers archived, and the other way
        // round.
        if (mStatus == 0) {
            mHeaderTitle.setText(AppResources.StringIds.quality_dashboard_lbl_header_active);
            mActiveReport.setText(AppResources.StringIds.quality_dashboard_btn_archived);
            mActiveReport.setBackgroundResource(AppResources.DrawableRes.selector_button_del_wholegoods_content_cancel);
        } else {
            mHeaderTitle.setText(AppResources.StringIds.quality_dashboard_lbl_header_archived);
            mActiveReport.setText(AppResources.StringIds.quality_dashboard_btn_active);
            GUIManager.setBackgroundCustomShape(mActiveReport, mContext);
        }
        fillHeaderView();
    }

    protected final void hideKeyboard() {
        if (mContext != null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService("input_method");
            // Hides the keyboard only when a focused view with a window token exists.
            if (!(getActivity().getCurrentFocus() == null
                        || getActivity().getCurrentFocus()
                                        .getWindowToken() == null)) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                                         .getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDetach() {
        // Hides a progress wheel left by a load that had not finished before the fragment
        // detached.
        mBridge.hideProgressWheel();
        super.onDetach();
    }

}
