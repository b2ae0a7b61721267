/*
 * Shows the equipment for one report type, either in active mode (mStatus 0) or archived mode
 * (mStatus 1), and lets the user open each report's questionnaire or search for a serial number
 * across all locations. onCreateView reads the arguments and calls initWidgets, which wires the
 * header filters, the search box, the buttons and the adapter. onResume then calls loadEquipments,
 * which reads the survey from the database and stores the deduplicated, sorted and filtered result
 * in mEquipments. Every filter change rebuilds the visible list from mEquipments through
 * getEquipmentsFiltered, and each list refresh goes through updateList on mHandler. mStatus is
 * shared state: the mode toggle changes it, and the header colour, the sorting, item clicks and
 * the online search endpoint all read it.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.survey.EquipmentAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.survey.EquipmentAdapter2;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentSearchOnlineDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericOkDialogFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager.OnInitialQualityManagerListener;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualitySynchronizer;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.NotifyServiceTeamResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.SingleSurvey;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.survey.sort.ComparatorEquipment;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.SurveyRequest;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.widget.CustomEditText;
import com.evvolio.mobiledealerconnect.common.widget.EquipmentListHeader;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class EquipmentsFragment extends AbstractQualityFragment {

    /**
     * Bundle keys that newInstance writes and onCreateView reads back for the report type, the
     * status and the archived-fetched flag.
     */
    protected static final String KEY_REPORT_TYPE = EquipmentsFragment.class.getSimpleName() + "_KEY_REPORT_TYPE";

    protected static final String KEY_STATUS = EquipmentsFragment.class.getSimpleName() + "KEY_STATUS";

    protected static final String IS_ARCHIVED_FETCHED = EquipmentsFragment.class.getSimpleName() + "IS_ARCHIVED_FETCHED";

    // This value is used to signal when a search did not return any equipment
    private static final String SEARCH_ERROR_CODE_NO_EQUIPMENTS_FOUND = "11";

    // This value is used to signal when a search returned more than one equipment
    private static final String SEARCH_ERROR_CODE_MORE_EQUIPMENTS_FOUND = "12";

    /**
     * Read in initWidgets as the starting serial-number filter; newInstance never puts it, so it
     * is null unless something else adds it to the arguments.
     */
    public static String KEY_SEARCH = EquipmentsFragment.class.getName() + "_KEY_SEARCH";

    /**
     * Root view inflated in onCreateView; initWidgets and showOfflineMessage look up their child
     * views through it.
     */
    private View mView;

    protected EquipmentListHeader mHeaderListEquipments;

    protected TextView mHeaderTitle;

    protected TextView mTextViewEmptyList;

    private LinearLayout mContainerEmptyList;

    private Button mButtonSearchAllLocations;

    protected Button mButtonDashboard;

    protected Button mButtonArchivedActiveReport;

    private ListView mListViewEquipments;

    private TextView mTextViewSearchOffline;

    // Filters
    private EquipmentListHeader.OnSerialNumberFilterListener mSerialNumberListener;

    /**
     * Holds the DAR status chosen in the header and is only used while isFilteringDarStatus is
     * set. Its default of 0 is also part of the empty-dashboard exit check in loadEquipments.
     */
    private int filterDarStatus;

    /**
     * The last serial number the user filtered by. The online active and archived searches and the
     * notify-service-team request also send it, so it can be null if the user never typed one.
     */
    String filterSerialNumber;

    /**
     * Ship date chosen in the header; it is only used while isFilteringShipDate is set, and the
     * header clears it by passing null.
     */
    private Calendar filterShipDate;

    /**
     * Lower and upper bounds of the date filter in epoch milliseconds, passed to the header by
     * setDateRange. loadEquipments only recomputes them when the filtered list is non-empty, so
     * otherwise the earlier values (or 0) stay.
     */
    private long mFilterMinDate;

    private long mFilterMaxDate;

    /**
     * These three flags choose which branch of getEquipmentsFiltered runs; each filter listener
     * sets or clears its own flag.
     */
    private boolean isFilteringSerialNumber = false;

    private boolean isFilteringDarStatus = false;

    private boolean isFilteringShipDate = false;

    private String mReportType;

    /**
     * 0 selects active reports and 1 selects archived ones. Header colour, sorting, item-click
     * handling, the online search endpoint and the adapter labels all depend on it.
     */
    private int mStatus;

    private EquipmentAdapter mAdapter;

    /**
     * Equipment list from the last loadEquipments, before any header filter is applied; null when
     * the survey held no equipment. Every filter pass starts from this list.
     */
    protected List<Equipment> mEquipments;

    /**
     * Dialog shown most recently; each OK listener dismisses through this field, so showing a new
     * dialog replaces the reference.
     */
    private GenericOkDialogFragment searchEquipmentsDialog;

    /**
     * Set once surveyListener reports that the archived survey was read. After that, switching to
     * archived mode only reloads from the database and skips readSurvey.
     */
    private boolean isArchivedFetched;

    protected LinearLayout mHeader;

    protected LinearLayout mSearchBox;

    private CustomEditText mSerialNumberSearchBox;

    /**
     * Mirrors whether the NAFTA search popup is open; showHideSearchBox flips it.
     */
    private boolean popupSearchShowed = false;

    /**
     * Puts the three values into the arguments bundle; onCreateView dereferences getArguments()
     * directly, so the fragment must be created here.
     */
    public static EquipmentsFragment newInstance(String reportType, int status, boolean isArchivedFetched) {

        EquipmentsFragment fragment = new EquipmentsFragment();
        Bundle b = new Bundle();
        b.putString(KEY_REPORT_TYPE, reportType);
        b.putInt(KEY_STATUS, status);
        b.putBoolean(IS_ARCHIVED_FETCHED, isArchivedFetched);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public String getBackStackStateName() {

        return EquipmentsFragment.class.getName();
    }

    /**
     * Switch between the active and archived reports.
     *
     * @param view The view that need to be check.
     */

    private void switchActiveArchived(View view) {

        // The button tag holds the mode currently on screen, so ACTIVE_REPORT means the user wants
        // archived. On the first switch to archived, the header, the button and the list are
        // refreshed only when surveyListener fires after readSurvey; later switches refresh them
        // at once.
        if (view.getTag() == EquipmentListHeader.HeaderType.ACTIVE_REPORT) { // opens archived
            mButtonArchivedActiveReport.setTag(EquipmentListHeader.HeaderType.ARCHIVED_REPORT);

            // Archived mode hides both the search-all-locations button and the offline notice.
            mStatus = 1;
            mButtonSearchAllLocations.setVisibility(View.GONE);
            mTextViewSearchOffline.setVisibility(View.GONE);
            if (!isArchivedFetched) {
                mBridge.showProgressWheel();
                InitialQualitySynchronizer.readSurvey(surveyListener, mContext, mStatus, mHandler, null);
            } else {
                fillHeader();
                setButtonActiveArchivedStyle();
                loadEquipments();
            }
        } else { // opens active
            // Returning to active mode shows the search button only when the network is available;
            // otherwise the offline notice replaces it.
            if (view.getTag() == EquipmentListHeader.HeaderType.ARCHIVED_REPORT) {
                mStatus = 0;
                mButtonArchivedActiveReport.setTag(EquipmentListHeader.HeaderType.ACTIVE_REPORT);
                if (!AppUtils.isNetworkAvailable(mContext)) {
                    mTextViewSearchOffline.setVisibility(View.VISIBLE);
                    mButtonSearchAllLocations.setVisibility(View.GONE);
                } else {
                    mTextViewSearchOffline.setVisibility(View.GONE);
                    mButtonSearchAllLocations.setVisibility(View.VISIBLE);
                }
                fillHeader();
                setButtonActiveArchivedStyle();
                loadEquipments();
            }
        }
    }

    /**
     * Uses the first report's ID of the tapped equipment, so each listed equipment must have at
     * least one report. Active mode loads the template from the database only when
     * canShowQuestionnaire allows it, and shows the mandatory-report dialog otherwise. Archived
     * mode shows the progress wheel and fetches the archived responses. Both routes deliver the
     * result to mQuestionnaireLoadedListener.
     */
    protected AdapterView.OnItemClickListener getEquipmentOnItemClickListener() {
        return (parent, view, position, id) -> {
            Equipment equipment = mAdapter.getEquipment(position);
            String reportID = equipment.getReports().get(0).getReportID();
            if (mStatus == 0) {
                if (InitialQualityManager.canShowQuestionnaire(equipment, equipment.getCurrentReport(mReportType, reportID))) {
                    InitialQualitySynchronizer.loadQuestionnaireTemplateFromDB(
                            equipment,
                            mQuestionnaireLoadedListener(equipment),
                            mReportType,
                            reportID,
                            getActivity());
                } else {
                    mBridge.showGenericErrorDialog(getString(R.string.quality_alert_title_mandatory_report), getString(R.string.quality_alert_msg_mandatory_report));
                }
            } else if (mStatus == 1) {
                mBridge.showProgressWheel();
                InitialQualityManager.getQuestionnaireResponseArchivedEquipment(
                        equipment,
                        mQuestionnaireLoadedListener(equipment),
                        mReportType,
                        reportID,
                        getActivity(),
                        mHandler);
            }
        };
    }

    /**
     * Fired when we load the template from the database + response inside of it.
     */
    private OnInitialQualityManagerListener<Questionnaire> mQuestionnaireLoadedListener(Equipment equipment) {
        // Both outcomes are posted to mHandler before they touch the bridge or show a Toast.
        // showQuestionnaireFragment posts once more, so the questionnaire opens after two hops
        // through the handler.
        return new OnInitialQualityManagerListener<Questionnaire>() {

            @Override
            public void onOperationPerformed(Questionnaire questionnaire) {

                // The questionnaire is available and we can proceed to the display
                handleQuestionnaire(questionnaire);
            }

            public void handleQuestionnaire(final Questionnaire questionnaire) {

                // Continue on the handler
                mHandler.post(() -> showQuestionnaire(questionnaire, equipment));
            }

            private void showQuestionnaire(Questionnaire questionnaire, Equipment equipment) {

                mBridge.hideProgressWheel();
                // We just afford to display it
                showQuestionnaireFragment(questionnaire, equipment);
            }

            @Override
            public void onOperationFailed() {
                mHandler.post(this::showLoadError);
            }

            // Hides the wheel on failure as well, because the archived click path showed it before
            // the request.
            private void showLoadError() {
                mBridge.hideProgressWheel();
                Toast.makeText(getActivity(), "Error showing questionnaire", Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixpanelManager.getInstance().trackEquipmentStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database every time the fragment resumes, so the list follows whatever
        // has changed in the stored survey since it was last shown.
        loadEquipments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_equipments, container, false);
        // mStatus and mReportType must be read before initWidgets, because fillHeader and the
        // adapter constructor both use them.
        mStatus = getArguments().getInt(KEY_STATUS);
        mReportType = getArguments().getString(KEY_REPORT_TYPE);
        isArchivedFetched = getArguments().getBoolean(IS_ARCHIVED_FETCHED);
        initWidgets();
        return mView;
    }

    /**
     * Active mode takes its colour from the report type; archived mode uses a fixed archived
     * colour. Both header texts are formatted with the report's short description.
     */
    protected void fillHeader() {
        String reportShortDescription = SurveyReport.getReportShortDescription(mReportType, mContext);
        int color;
        String headerText;
        if (mStatus == 0) {
            color = SurveyReport.getReportColor(mReportType, mContext);
            headerText = StringUtils.getFormattedString(mContext, R.string.quality_lbl_header_active, reportShortDescription);
        } else {
            color = getResources().getColor(R.color.report_archived);
            headerText = StringUtils.getFormattedString(mContext, R.string.quality_lbl_header_archived, reportShortDescription);
        }
        mHeader.setBackgroundColor(color);
        mHeaderTitle.setText(headerText);
    }

    /**
     * The order matters. mHeader and mHeaderTitle are found just before fillHeader needs them, and
     * mAdapter is created last; the listeners set up earlier reach it only once they fire.
     */
    protected void initWidgets() {

        mHeaderListEquipments = (EquipmentListHeader) mView.findViewById(R.id.header_list_equipments);
        mHeaderListEquipments.setHeaderType(EquipmentListHeader.HeaderType.ACTIVE_REPORT);
        mHeaderListEquipments.setBridge(mBridge);

        filterSerialNumber = getArguments().getString(KEY_SEARCH);
        // The lambda parameter shadows the field, so this.filterSerialNumber is what stores it.
        // Only this non-empty path passes true to updateList, which is what allows the
        // search-all-locations button to appear (or, in NAFTA, the automatic online search) when
        // nothing matches locally. Empty text clears only the serial filter and keeps the DAR and
        // date filters.
        mSerialNumberListener = filterSerialNumber -> {
            if (AppUtils.isNotEmpty(filterSerialNumber)) {
                isFilteringSerialNumber = true;
                this.filterSerialNumber = filterSerialNumber;
                List<Equipment> filteredList = getEquipmentsFiltered();
                if (!AppUtils.hasElements(filteredList)) {
                    String noEquipmentsFoundText = StringUtils.getFormattedString(mContext, R.string.quality_lbl_no_search_result, filterSerialNumber);
                    mTextViewEmptyList.setText(noEquipmentsFoundText);
                }
                updateList(filteredList, true);
            } else {
                isFilteringSerialNumber = false;
                updateList(getEquipmentsFiltered(), false);
            }
        };

        mSearchBox = (LinearLayout) mView.findViewById(R.id.container_search_popup);
        mSerialNumberSearchBox = (CustomEditText) mView.findViewById(R.id.text_search);
        View imageViewSearchIcon = mView.findViewById(R.id.img_search);
        GUIManager.setBackgroundCustomShape(imageViewSearchIcon, mContext);
        ImageView showSearchButton = (ImageView) mView.findViewById(R.id.show_search_box);

        // NAFTA uses its own search popup: the search icon or the keyboard's search action starts
        // the serial filter, and the header's serial icon is hidden. Other regions let the
        // header's serial control call the same listener.
        if (SurveyManager.getInstance().isRegionNafta()) {
            if (showSearchButton != null) {
                showSearchButton.setOnClickListener(view -> showHideSearchBox());
            }
            imageViewSearchIcon.setOnClickListener(view -> mSerialNumberListener.performFilter(mSerialNumberSearchBox.getText().toString()));
            mHeaderListEquipments.hideSerialIcon();

            mSerialNumberSearchBox.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSerialNumberListener.performFilter(mSerialNumberSearchBox.getText().toString());
                    mSerialNumberListener.performFilter(mSerialNumberSearchBox.getText().toString());
                    return true;
                }
                return false;
            });
        } else {
            // Layouts may not contain the show-search button. When it exists only that button is
            // hidden; otherwise the inline box and its icon are hidden instead.
            if (showSearchButton != null) {
                showSearchButton.setVisibility(View.GONE);
            } else {
                mSerialNumberSearchBox.setVisibility(View.GONE);
                imageViewSearchIcon.setVisibility(View.GONE);
            }
            mHeaderListEquipments.setOnSerialNumberFilter(mSerialNumberListener);
        }

        // The header sends -1 to clear the DAR filter; the list is refiltered before the header
        // label is updated.
        mHeaderListEquipments.setOnDarStatusFilter(darStatus -> {
            if (darStatus != -1) {
                isFilteringDarStatus = true;
                filterDarStatus = darStatus;
            } else {
                isFilteringDarStatus = false;
            }
            updateList(getEquipmentsFiltered(), false);
            mHeaderListEquipments.setDarStatus(darStatus);
        });
        // A null date clears the ship-date filter; the list is refiltered and the header label
        // shows the chosen date or the cleared state.
        mHeaderListEquipments.setOnShipDateFilter(shipDate -> {
            if (shipDate != null) {
                isFilteringShipDate = true;
                filterShipDate = shipDate;
            } else {
                isFilteringShipDate = false;
            }
            updateList(getEquipmentsFiltered(), false);
            mHeaderListEquipments.setShipDateLabel(shipDate);
        });

        mHeader = (LinearLayout) mView.findViewById(R.id.header_survey);
        mHeaderTitle = (TextView) mHeader.findViewById(R.id.text_header_survey);
        fillHeader();

        mButtonSearchAllLocations = (Button) mView.findViewById(R.id.btn_search_all_locations);
        mTextViewSearchOffline = (TextView) mView.findViewById(R.id.text_online_search_offline);
        mButtonDashboard = (Button) mView.findViewById(R.id.btn_summary);
        mListViewEquipments = (ListView) mView.findViewById(R.id.lst_equipments);
        mButtonArchivedActiveReport = (Button) mView.findViewById(R.id.btn_archived_report);

        setButtonNavigationStyle();
        setButtonActiveArchivedStyle();
        GUIManager.setBackgroundCustomShape(mButtonSearchAllLocations, getActivity());

        mButtonArchivedActiveReport.setOnClickListener(this::switchActiveArchived);

        mListViewEquipments.setOnItemClickListener(getEquipmentOnItemClickListener());

        // Needs a connection. Active mode sends the current serial filter to the equipment search
        // and archived mode sends it to the archived search; the matching listener hides the
        // progress wheel again.
        mButtonSearchAllLocations.setOnClickListener(view -> {
            if (AppUtils.isNetworkConnected(getActivity())) {
                mBridge.showProgressWheel();
                if (mStatus == 0) {
                    ApiClientFactory.getInstance().enqueueEquipmentSearch(searchActiveListener, filterSerialNumber);
                } else {
                    ApiClientFactory.getInstance().enqueueEquipmentArchived(searchArchivedListener, filterSerialNumber);
                }
            } else {
                showOfflineMessage();
            }
        });

        // Outside NAFTA this simply goes back; NAFTA asks the bridge to open the initial-quality
        // screen instead.
        mButtonDashboard.setOnClickListener(view -> {
                    if (!SurveyManager.getInstance().isRegionNafta()) {
                        getActivity().onBackPressed();
                    } else {
                        mBridge.showInitialQuality(true, false, false, StringUtils.emptyValue);
                    }
                }
        );

        mContainerEmptyList = (LinearLayout) mView.findViewById(R.id.container_empty_list);
        // Stays hidden until the first updateList decides between the list and the empty-state
        // view.
        mContainerEmptyList.setVisibility(View.GONE);
        mTextViewEmptyList = (TextView) mView.findViewById(R.id.text_empty_list);

        // Anonymous EquipmentAdapter2 whose only change is routing report taps through a share
        // confirmation.
        mAdapter = new EquipmentAdapter2(getActivity(),
                mStatus,
                mReportType,
                mBridge) {
            @Override
            protected void openReport(String formId, String serialNumber) {
                // Tapping a report row first asks whether to share it. Only the confirm button
                // starts the PDF download for that form and serial number.
                mBridge.showGenericOkPopup(android.R.string.cancel, R.string.quality_alert_btn_email, R.string.quality_alert_title_share_report,
                        R.string.quality_alert_msg_share_report, v -> onReportTapped(formId, serialNumber, v), null, true);
            }

            // The tapped view is ignored; the PDF is downloaded for the fragment's current report
            // type with the row's form ID and serial number.
            private void onReportTapped(String formId, String serialNumber, View v) {
                EquipmentsFragment.this.downloadPdf(EquipmentsFragment.this.mReportType, formId, serialNumber);
            }
        };
    }

    /**
     * Shows a generic error dialog with the attention title and the given message resource.
     */
    private void showNotFoundDialog(@StringRes int messageResId) {
        String alertTitle = getString(R.string.alert_title_attention);
        mBridge.showGenericErrorDialog(alertTitle, getString(messageResId));
    }

    /**
     * Listeners for the online search of an equipment
     */

    private final SurveyRequest.SurveyCallback<SingleSurvey> searchActiveListener = new SurveyRequest.SurveyCallback<SingleSurvey>(mHandler) {
        @Override
        public void getSurveyTaskPerformed(SingleSurvey singleSurvey) {
            handleSearchResult(singleSurvey);
        }

        // Error code "12" shows a warning whose body is the code itself. "11" shows the
        // no-equipment dialog and puts the not-found text under the list. Any other value,
        // including null or empty, is treated as success. The response must carry a status,
        // because getStatus() is dereferenced.
        public void handleSearchResult(final SingleSurvey singleSurvey) {

            mBridge.hideProgressWheel();

            String errorCode = singleSurvey.getStatus().getErrorCode();

            if (AppUtils.isNotEmpty(errorCode) && errorCode.equals(SEARCH_ERROR_CODE_MORE_EQUIPMENTS_FOUND)) {
                showSearchMoreEquipmentsWarningDialog(errorCode);
            } else if (AppUtils.isNotEmpty(errorCode) && errorCode.equals(SEARCH_ERROR_CODE_NO_EQUIPMENTS_FOUND)) {
                showSearchNoEquipmentsWarningDialog();
                setNotFoundMessage(filterSerialNumber);
            } else {
                showSearchSuccessDialog(singleSurvey);
            }
        }

        @Override
        public void getSurveyFailed(int errorCode, Exception cause) {

            mBridge.hideProgressWheel();
            // The numeric code is shown as text and the exception is not used.
            String message = "" + errorCode;
            showNetworkErrorDialog(message);
        }

        @Override
        public void getSurveyFailed(String errorCode) {
            mBridge.hideProgressWheel();
            showNetworkErrorDialog(errorCode);
        }
    };

    /**
     * NAFTA shows the inline offline notice and hides the empty-list text; other regions get a
     * dialog with the offline message.
     */
    private void showOfflineMessage() {
        if (SurveyManager.getInstance().isRegionNafta()) {
            TextView textViewSearchOffline = (TextView) mView.findViewById(R.id.text_online_search_offline);
            textViewSearchOffline.setVisibility(View.VISIBLE);
            mTextViewEmptyList.setVisibility(View.GONE);
        } else {
            showNetworkErrorDialog(getResources().getString(R.string.quality_alert_msg_search_all_locations_offline));
        }
    }

    private final SurveyRequest.SurveyCallback<Survey> searchArchivedListener = new SurveyRequest.SurveyCallback<Survey>(mHandler) {
        @Override
        public void getSurveyTaskPerformed(Survey singleSurvey) {
            handleSearchResult(singleSurvey);
        }

        // Same codes as the active search, but "11" sets the empty-list text and opens a dialog
        // with the same message. A successful Survey is converted to a SingleSurvey so that the
        // same success dialog can be reused.
        public void handleSearchResult(final Survey survey) {

            mBridge.hideProgressWheel();

            String errorCode = survey.getStatus().getErrorCode();
            if (AppUtils.isNotEmpty(errorCode) && errorCode.equals(SEARCH_ERROR_CODE_MORE_EQUIPMENTS_FOUND)) {
                showSearchMoreEquipmentsWarningDialog(errorCode);
            } else if (AppUtils.isNotEmpty(errorCode) && errorCode.equals(SEARCH_ERROR_CODE_NO_EQUIPMENTS_FOUND)) {
                mTextViewEmptyList.setText(R.string.quality_alert_msg_archived_too_old);
                showNotFoundDialog(R.string.quality_alert_msg_archived_too_old);
            } else {
                showSearchSuccessDialog(survey.toSingleSurvey());
            }
        }

        @Override
        public void getSurveyFailed(int errorCode, Exception cause) {

            mBridge.hideProgressWheel();
            String message = "" + errorCode;
            showNetworkErrorDialog(message);
        }

        @Override
        public void getSurveyFailed(String errorCode) {
            mBridge.hideProgressWheel();
            showNetworkErrorDialog(errorCode);
        }
    };

    /**
     * The button label names the mode the user can switch to, while the tag records the current
     * mode for switchActiveArchived.
     */
    protected void setButtonActiveArchivedStyle() {
        int resMessage;
        if (mStatus == 0) {
            resMessage = R.string.quality_btn_archived_reports;
            mButtonArchivedActiveReport.setTag(EquipmentListHeader.HeaderType.ACTIVE_REPORT);
        } else {
            resMessage = R.string.quality_btn_active_reports;
            mButtonArchivedActiveReport.setTag(EquipmentListHeader.HeaderType.ARCHIVED_REPORT);
        }
        mButtonArchivedActiveReport.setText(resMessage);
    }

    /**
     * Used only by the first switch to archived mode. Success sets isArchivedFetched so later
     * switches skip the fetch. Failure leaves the flag false, so the next switch tries again, but
     * it still reloads whatever archived data the database holds.
     */
    private final OnInitialQualityManagerListener<Survey> surveyListener = new OnInitialQualityManagerListener<Survey>() {

        @Override
        public void onOperationPerformed(Survey survey) {
            handleArchivedSurveyLoaded(survey);
        }

        public void handleArchivedSurveyLoaded(final Survey survey) {
            isArchivedFetched = true;
            loadEquipments();
            fillHeader();
            setButtonActiveArchivedStyle();
            mBridge.hideProgressWheel();
        }

        @Override
        public void onOperationFailed() {
            if (mBridge != null) {
                mBridge.hideProgressWheel();
            }

            loadEquipments();
            fillHeader();
            setButtonActiveArchivedStyle();
            mBridge.hideProgressWheel();
        }
    };

    /**
     * Reads the same first-report ID as the click listener and opens the questionnaire read-only
     * when that report's status says so.
     */
    private void showQuestionnaireFragment(final Questionnaire questionnaire, final Equipment equipment) {

        mHandler.post(() -> {
            boolean isReadOnly;
            String reportId = equipment.getReports().get(0).getReportID();
            SurveyReport report = equipment.getCurrentReport(mReportType, reportId);
            isReadOnly = report.isStatusReadOnly();
            mBridge.showQuestionnaireFragment(questionnaire,
                    equipment,
                    isReadOnly,
                    mReportType,
                    reportId);
        });
    }

    /**
     * Does nothing unless the fragment is attached, since the load and its callbacks use
     * getActivity(). The result is shown without the header filters; they are applied again only
     * when a filter listener fires.
     */
    protected void loadEquipments() {
        if (isAdded()) {
            OnInitialQualityManagerListener<Survey> listener = new OnInitialQualityManagerListener<Survey>() {

                @Override
                public void onOperationPerformed(Survey survey) {
                    handleSurveyLoaded(survey);
                }

                public void handleSurveyLoaded(final Survey newSurvey) {

                    if (newSurvey != null && AppUtils.hasElements(newSurvey.getEquipments())) {

                        // Collapses the survey's equipment to a list distinct by report for the
                        // current type and status, then sorts and filters it according to the
                        // mode.
                        List<Equipment> distinctEquipments = InitialQualityManager.getEquipmentListDistinctByReport(
                                newSurvey.getEquipments(), mReportType, mStatus);
                        List<Equipment> filteredEquipments;

                        if (mStatus == 0) {

                            Collections.sort(
                                    distinctEquipments,
                                    new ComparatorEquipment(true, ComparatorEquipment.EquipmentField.ship_date, null));

                            MixpanelManager.getInstance().trackEquipmentActive();

                            mHeaderListEquipments.setHeaderType(EquipmentListHeader.HeaderType.ACTIVE_REPORT);
                            // Each filter helper returns a pair and only its second part is kept
                            // as the list.
                            filteredEquipments = Equipment.filterActiveReport(distinctEquipments).getSecond();
                            if (AppUtils.hasElements(filteredEquipments)) {
                                // Set min and max date for filtering by ship date
                                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
                                // The range ends now, and roll(YEAR, -2) lowers only the year
                                // field, so the minimum keeps the current month and day two years
                                // back.
                                mFilterMaxDate = calendar.getTimeInMillis();
                                calendar.roll(Calendar.YEAR, -2);
                                mFilterMinDate = calendar.getTimeInMillis();
                            }
                        } else {

                            // We order the reports by their submitted date
                            Collections.sort(
                                    distinctEquipments,
                                    new ComparatorEquipment(
                                            true,
                                            ComparatorEquipment.EquipmentField.submitted_date, mReportType));

                            MixpanelManager.getInstance().trackEquipmentArchived();

                            mHeaderListEquipments.setHeaderType(EquipmentListHeader.HeaderType.ARCHIVED_REPORT);
                            filteredEquipments = Equipment.filterArchivedReport(distinctEquipments).getSecond();
                            // The code treats the first element after sorting as the newest and
                            // the last as the oldest, so the first submitted date is the maximum
                            // and the last is the minimum.
                            if (AppUtils.hasElements(filteredEquipments)) {
                                // Set min and max date for filtering by submitted date
                                Equipment firstEquipment = filteredEquipments.get(0);
                                Equipment lastEquipment = filteredEquipments.get(filteredEquipments.size() - 1);
                                SurveyReport firstSurvey = firstEquipment.getReportSubmittedByReportType(mReportType);
                                SurveyReport lastSurvey = lastEquipment.getReportSubmittedByReportType(mReportType);
                                // Submitted dates are in seconds and become milliseconds here; for
                                // example 1,000 becomes 1,000,000. The L suffix makes the product
                                // a long.
                                mFilterMaxDate = firstSurvey.getSubmittedDate() * 1000L;
                                mFilterMinDate = lastSurvey.getSubmittedDate() * 1000L;
                            }
                        }

                        mEquipments = filteredEquipments;
                    } else {
                        mEquipments = null;
                        // In EMEA, an empty active list with no filter set closes the screen.
                        // filterSerialNumber may already be non-null from KEY_SEARCH, and in that
                        // case the screen stays.
                        if (mStatus == 0
                                && filterDarStatus == 0
                                && filterSerialNumber == null
                                && filterShipDate == null
                                && SurveyManager.getInstance().isRegionEmea()) {
                            // Empty dashboard
                            // If the active report has no registry no reason to show.. we exit
                            getActivity().onBackPressed();
                        }
                    }

                    // The range is sent even when nothing loaded, so the header keeps the previous
                    // bounds.
                    mHeaderListEquipments.setDateRange(mFilterMinDate, mFilterMaxDate);
                    updateList(mEquipments, false);
                }

                @Override
                public void onOperationFailed() {
                    // A read failure shows the empty state and the connection-error popup.
                    updateList(null, false);
                    mBridge.showPopupErrorConnection();
                }
            };
            InitialQualitySynchronizer.readSurveySynchronizedFromDB(listener, mStatus, mReportType, getActivity(), mHandler, true);
        }
    }

    /**
     * All view changes run through mHandler. A null or empty list shows the empty container and
     * its text and hides the list; the adapter is only refilled for non-empty lists. The
     * search-all button appears only for an empty list when the caller passed true.
     */
    protected final void updateList(final List<Equipment> list, final boolean showSearchAllLocationsButton) {
        mHandler.post(() -> {
            boolean isNonEmpty = AppUtils.hasElements(list);
            mContainerEmptyList.setVisibility(isNonEmpty ? View.GONE : View.VISIBLE);

            mListViewEquipments.setVisibility(isNonEmpty ? View.VISIBLE : View.GONE);
            if (isNonEmpty) {
                mAdapter.setEquipmentsWithLabel(list, mStatus, mReportType);
                mListViewEquipments.setAdapter(mAdapter);
            }
            mTextViewEmptyList.setVisibility(isNonEmpty ? View.GONE : View.VISIBLE);
            mButtonSearchAllLocations.setVisibility(isNonEmpty || !showSearchAllLocationsButton ? View.GONE : View.VISIBLE);

            // In NAFTA that case hides the button and clicks it immediately. For example, a serial
            // typed in the popup that matches nothing locally goes straight to the online search
            // for that serial.
            if (SurveyManager.getInstance().isRegionNafta() && !isNonEmpty && showSearchAllLocationsButton) {
                mButtonSearchAllLocations.setVisibility(View.GONE);
                mButtonSearchAllLocations.performClick();
            }
        });
    }

    /**
     * Each of the eight on/off combinations of the three flags has its own branch. Combined
     * filters always run serial, then DAR, then date, and stop as soon as a step returns null.
     * With no flag set, the unfiltered mEquipments is returned as is.
     */
    private List<Equipment> getEquipmentsFiltered() {

        List<Equipment> filteredEquipments = null;
        // Only SerialNumber is selected
        if (isFilteringSerialNumber && !isFilteringDarStatus && !isFilteringShipDate) {
            filteredEquipments = Equipment.filterSerialNumber(mEquipments, filterSerialNumber).getSecond();
            // Only DarStatus is selected
        } else if (!isFilteringSerialNumber && isFilteringDarStatus && !isFilteringShipDate) {
            filteredEquipments = Equipment.filterDarStatus(mEquipments, filterDarStatus).getSecond();
            // Only ShipDate is selected
        } else if (!isFilteringSerialNumber && !isFilteringDarStatus && isFilteringShipDate) {
            // Each filter helper returns a pair-like result, and only its filtered part (getSecond()) is
            // used as the list. The status is passed so the date filter can tell active from
            // archived equipment.
            filteredEquipments = Equipment.filterSinceDate(mEquipments, filterShipDate, mStatus).getSecond();
            // SerialNumber, DarStatus and ShipDate are selected
        } else if (isFilteringSerialNumber && isFilteringDarStatus && isFilteringShipDate) {
            filteredEquipments = Equipment.filterSerialNumber(mEquipments, filterSerialNumber).getSecond();
            if (filteredEquipments != null) {
                filteredEquipments = Equipment.filterDarStatus(filteredEquipments, filterDarStatus).getSecond();
                if (filteredEquipments != null) {
                    filteredEquipments = Equipment.filterSinceDate(filteredEquipments, filterShipDate, mStatus).getSecond();
                }
            }
            // None is selected
        } else if (!isFilteringSerialNumber && !isFilteringDarStatus && !isFilteringShipDate) {
            filteredEquipments = mEquipments;
            // Checking combinations
        } else if (isFilteringSerialNumber && isFilteringDarStatus && !isFilteringShipDate) {
            // SerialNumber and DarStatus
            filteredEquipments = Equipment.filterSerialNumber(mEquipments, filterSerialNumber).getSecond();
            if (filteredEquipments != null) {
                filteredEquipments = Equipment.filterDarStatus(filteredEquipments, filterDarStatus).getSecond();
            }
        } else if (isFilteringSerialNumber && !isFilteringDarStatus && isFilteringShipDate) {
            // SerialNumber and ShipDate
            filteredEquipments = Equipment.filterSerialNumber(mEquipments, filterSerialNumber).getSecond();
            if (filteredEquipments != null) {
                filteredEquipments = Equipment.filterSinceDate(filteredEquipments, filterShipDate, mStatus).getSecond();
            }
        } else if (!isFilteringSerialNumber && isFilteringDarStatus && isFilteringShipDate) {
            // DarStatus and ShipDate
            filteredEquipments = Equipment.filterDarStatus(mEquipments, filterDarStatus).getSecond();
            if (filteredEquipments != null) {
                filteredEquipments = Equipment.filterSinceDate(filteredEquipments, filterShipDate, mStatus).getSecond();
            }
        }

        return filteredEquipments;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Records entering and leaving the Quality section together with attach and detach.
        MixpanelManager.getInstance().trackSectionShow("Quality");
    }

    @Override
    public void onDetach() {
        MixpanelManager.getInstance().trackSectionLeft("Quality");
        super.onDetach();
    }

    /**
     * Attention dialog whose OK button only dismisses it; it is committed through the activity's
     * fragment manager, so the fragment must still be attached.
     */
    private void showNetworkErrorDialog(String message) {
        searchEquipmentsDialog = GenericOkDialogFragment.newInstance(-1,
                R.string.ok_upper_case,
                R.string.alert_title_attention,
                message);
        searchEquipmentsDialog.setShowProgress(false);
        searchEquipmentsDialog.setBodyGravity(Gravity.CENTER);
        searchEquipmentsDialog.setCancelable(true);
        searchEquipmentsDialog.setListenerOk(view -> searchEquipmentsDialog.dismiss(), false);
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        searchEquipmentsDialog.show(ft, null);
    }

    /**
     * Picks the first report whose type equals mReportType, ignoring case, or the first report
     * when mReportType is null. The loop condition stops at the first match. Without a match, or
     * with no reports, no dialog opens, and the progress wheel has already been hidden.
     */
    private void showSearchSuccessDialog(final SingleSurvey singleSurvey) {
        String reportId = null;
        if (singleSurvey != null && singleSurvey.getEquipment() != null) {
            List<SurveyReport> surveyReports = singleSurvey.getEquipment().getReports();
            if (AppUtils.hasElements(surveyReports)) {
                // Search for the report specified in the initial quality dashboard
                // The report is selected by the type chosen by the user
                boolean isReportFound = false;
                for (int i = 0; i < surveyReports.size() && !isReportFound; i++) {
                    SurveyReport report = surveyReports.get(i);
                    isReportFound = mReportType != null ? report.getReportType().equalsIgnoreCase(mReportType) : true;
                    if (isReportFound) {
                        reportId = report.getReportID();
                    }
                }
            }
        }
        if (reportId != null) {
            EquipmentSearchOnlineDialogFragment.newInstance(singleSurvey, mReportType, reportId)
                    .show(getActivity().getSupportFragmentManager().beginTransaction(), null);
        }
    }

    /**
     * The caller passes the error code, so the code string is the dialog's body text.
     */
    private void showSearchMoreEquipmentsWarningDialog(String message) {
        searchEquipmentsDialog = GenericOkDialogFragment.newInstance(-1,
                R.string.ok_upper_case,
                R.string.warning_upper_case,
                message);
        searchEquipmentsDialog.setShowProgress(false);
        searchEquipmentsDialog.setBodyGravity(Gravity.CENTER);
        searchEquipmentsDialog.setCancelable(true);
        searchEquipmentsDialog.setHeaderBackgroundBrandDependent();
        searchEquipmentsDialog.setListenerOk(view -> searchEquipmentsDialog.dismiss(), false);
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        searchEquipmentsDialog.show(ft, null);
    }

    /**
     * Two-button dialog shown through the bridge. Its confirm button dismisses it and, when
     * online, sends a notify-service-team request with the current serial filter and the current
     * profile's technician, email and dealer name. A successful request is tracked and confirmed
     * to the user only if the fragment is still attached; failures show nothing. Offline, an
     * offline variant of the message is shown instead.
     */
    private void showSearchNoEquipmentsWarningDialog() {
        String message = getString(R.string.quality_alert_msg_search_all_locations_no_report);

        searchEquipmentsDialog = GenericOkDialogFragment.newInstance(R.layout.dialog_fragment_online_equipment_search_no_results,
                R.string.alert_btn_cancel,
                R.string.quality_alert_btn_notify_service_team,
                R.string.alert_title_attention,
                message);
        searchEquipmentsDialog.setShowProgress(false);
        searchEquipmentsDialog.setBodyGravity(Gravity.CENTER);
        searchEquipmentsDialog.setCancelable(true);
        searchEquipmentsDialog.setHeaderBackgroundBrandDependent();
        searchEquipmentsDialog.setListenerOk(view -> {
            searchEquipmentsDialog.dismiss();
            if (AppUtils.isNetworkAvailable(mContext)) {
                Profile profile = SessionDataManager.getInstance().getCurrentProfile();
                ApiClientFactory.getInstance().enqueueNotifyServiceTeam(new SurveyRequest.SurveyCallback<NotifyServiceTeamResponse>(mHandler) {
                    @Override
                    public void getSurveyTaskPerformed(final NotifyServiceTeamResponse notifyResponse) {

                        if (isAdded()) {
                            MixpanelManager.getInstance().trackNotifyServiceTeam(filterSerialNumber);
                            mHandler.post(this::showNotifyErrorDialog);
                        }
                    }

                    @Override
                    public void getSurveyFailed(int i, Exception e) {
                    }

                    @Override
                    public void getSurveyFailed(String s) {
                    }

                    private void showNotifyErrorDialog() {
                        mBridge.showGenericErrorDialogFragment(getString(R.string.quality_alert_title_notify_service_team),
                                getString(R.string.quality_alert_msg_notify_service_team));
                    }
                }, filterSerialNumber, profile.getTechnician(), SurveyManager.getInstance().getPhoneToken(),
                        profile.getEmail(), profile.getDealerName());
            } else {
                mHandler.post(() -> mBridge.showGenericErrorDialogFragment(getString(R.string.quality_alert_title_notify_service_team),
                        getString(R.string.quality_alert_msg_notify_service_team_offline)));
            }
        }, false);
        mBridge.show(searchEquipmentsDialog);
    }

    /**
     * Puts the formatted no-result text, containing the searched serial, under the empty list.
     */
    private void setNotFoundMessage(String filterSerialNumber) {
        String message = StringUtils.getFormattedString(mContext, R.string.quality_lbl_no_search_result, filterSerialNumber);
        mTextViewEmptyList.setText(message);
    }

    protected void setButtonNavigationStyle() {
        GUIManager.setBackgroundCustomShape(mButtonDashboard, getActivity());
        GUIManager.setBackgroundCustomShape(mButtonArchivedActiveReport, getActivity());
    }

    /**
     * Closing hides the keyboard, clears the flag at once, and hides the box 50 ms later. Opening
     * shows the box, focuses the input and opens the keyboard for it.
     */
    protected void showHideSearchBox() {
        if (popupSearchShowed) {
            AppUtils.hideKeyboard(mContext, mSerialNumberSearchBox.getWindowToken());
            mSearchBox.postDelayed((Runnable) () -> mSearchBox.setVisibility(View.GONE), 50);
            popupSearchShowed = false;
        } else {
            mSearchBox.setVisibility(View.VISIBLE);
            popupSearchShowed = true;
            mSerialNumberSearchBox.requestFocus();
            AppUtils.showKeyboard(mContext, mSerialNumberSearchBox);
        }
    }

}
