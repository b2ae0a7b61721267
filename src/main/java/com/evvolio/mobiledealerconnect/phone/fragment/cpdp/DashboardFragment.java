/*
 * Builds the phone dashboard on top of the shared dashboard base class. Each grouped report count
 * becomes a tappable view in the report layout, and a tap opens the equipment list for that
 * report's type. A search button toggles a popup with the search field and keyboard, and a
 * separate button sends the typed serial text, the current status and survey id to the bridge.
 * initWidgets must run before search() or fillReportList(), because it sets the popup flag and
 * finds the layouts they use.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.cpdp;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.fragment.cpdp.AbstractDashboardFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportGroupedCount;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;
import com.evvolio.mobiledealerconnect.common.widget.ReportLayoutCoordinator;
import com.evvolio.mobiledealerconnect.common.widget.ReportTypeDashboardView;
import com.evvolio.mobiledealerconnect.phone.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;

public class DashboardFragment extends AbstractDashboardFragment {

    /**
     * Flags and report type go into the fragment's argument bundle so they survive the system
     * recreating the fragment.
     */
    public static DashboardFragment newInstance(boolean forceLoadFromDb, boolean skipDashboard, final String reportType) {
        DashboardFragment dashboardFragment = new DashboardFragment();
        final Bundle args = new Bundle();
        args.putBoolean("BUNDLE_KEY_FORCE_LOAD_FROM_DB", forceLoadFromDb);
        args.putBoolean("BUNDLE_KEY_SKIP_DASHBOARD", skipDashboard);
        args.putString("BUNDLE_KEY_REPORT_TYPE", reportType);
        dashboardFragment.setArguments(args);
        return dashboardFragment;
    }

    //GUI
    private LinearLayout mLayoutContainerSearchPopup;
    private ReportLayoutCoordinator reportButtonsLayout;
    /**
     * Boxed Boolean that stays null until initWidgets sets it to false; search() unboxes it, so
     * calling search() earlier throws a NullPointerException.
     */
    private Boolean popupSearchShowed;

    @Override
    protected void search() {
        // Toggles the popup: it hides the popup and keyboard when shown, and shows both otherwise,
        // focusing the field first so the keyboard attaches to it.
        if (popupSearchShowed) {
            mLayoutContainerSearchPopup.setVisibility(View.GONE);
            popupSearchShowed = false;
            AppUtils.hideKeyboard(mContext, mSearchView.getWindowToken());
        } else {
            mLayoutContainerSearchPopup.setVisibility(View.VISIBLE);
            popupSearchShowed = true;
            mSearchView.requestFocus();
            AppUtils.showKeyboard(mContext, mSearchView);
        }
    }

    @Override
    protected void fillReportList() {
        // Clearing first keeps repeated calls from stacking duplicate report views.
        reportButtonsLayout.removeAllViews();
        ReportTypeDashboardView reportView = null;
        SurveyReportGroupedCount report = null;
        // With no reports, the layout simply stays empty after the clear above.
        if (AppUtils.hasElements(mReports)) {
            for (int i = 0; i < mReports.size(); i++) {
                report = mReports.get(i);
                reportView = new ReportTypeDashboardView(mContext);
                reportView.setReportData(report.getReportColorValue(mContext), report.getReportCountDescription(mContext));
                // The report is kept in the tag so the shared click handler can read its report
                // type back without an index lookup.
                reportView.setTag(report);
                reportView.setOnClickListener(view -> goToInventoryList(view));
                reportButtonsLayout.addView(reportView);
            }
        }
    }

    /**
     * Opens inventory list
     *
     */
    private void goToInventoryList(View view) {
        // Views whose tag is not a grouped report count are ignored, so a tap on them does
        // nothing.
        if (view.getTag() != null && view.getTag() instanceof SurveyReportGroupedCount) {
            openEquipmentsFragment(((SurveyReportGroupedCount) view.getTag()).getReportType());
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Starts in the hidden state, so the first search() call shows the popup.
        popupSearchShowed = false;
        mLayoutContainerSearchPopup = mView.findViewById(R.id.container_search_popup);
        CustomButton btnSearch = mView.findViewById(R.id.btn_search_serial);
        GUIManager.setBackgroundCustomShape(btnSearch, mContext);
        btnSearch.setOnClickListener(view -> searchEquipment());
        reportButtonsLayout = mView.findViewById(R.id.layout_max_length);
    }

    /**
     * Given text in input field, searches the equipment in serial number
     *
     */
    private void searchEquipment() {
        Editable editable = mSearchView.getText();
        // When the field has no Editable, null is passed on to the emptiness check below.
        String sSearch = editable != null ? mSearchView.getText().toString() : null;
        if (AppUtils.isNotEmpty(sSearch)) {
            hideKeyboard();
            // The text is already captured in sSearch, so the field can be cleared before the
            // result screen is shown.
            mSearchView.setText("");
            // The survey id is null when no survey is loaded.
            mBridge.showEquipmentsSearchResult(sSearch, mStatus, mSurvey != null ? mSurvey.getId() : null);
        }
    }

    @Override
    protected void showHelpDialog() {
        // Reads the raw help resource whole into a string; IOUtils.copy with a Writer decodes
        // using the platform default charset.
        InputStream inputStream = getResources().openRawResource(R.raw.helptext);
        StringWriter writer = new StringWriter();
        try {
            IOUtils.copy(inputStream, writer);
        } catch (IOException e) {
            // On a read failure only the stack trace is printed, and whatever was copied so far is
            // still shown in the dialog.
            e.printStackTrace();
        }
        String readText = writer.toString();
        // The help text is HTML, shown in a webview body with a single center close button.
        CustomDialog dialog = new CustomDialog.Builder()
                .withHeaderTitle(getString(R.string.quality_help_lbl_title))
                .withBodyLayoutResource(R.layout.dialog_custom_body_webview)
                .withButtonsLayoutResource(R.layout.dialog_custom_buttons_1)
                .withCenterButtonAction(R.id.btn_center, getString(R.string.quality_help_btn_close), -1, 0)
                .withHtmlData(readText)
                .build();
        mBridge.show(dialog);
    }

    /**
     * These return dimension resource ids, not pixel values.
     */
    @Override
    protected int resPieCenterRadiusTextSize() {
        return R.dimen.dashboard_pie_hole_radius;
    }

    @Override
    protected int resSumValueTextSize() {
        return R.dimen.dashboard_pie_sum_value_textSize;
    }

    @Override
    protected int resValueTextSize() {
        return R.dimen.dashboard_pie_values_textSize;
    }

}
