/*
 * Lists DPS incidents on the phone, with a search popup whose fields supply the filter getters
 * overridden here. The search button and the reset button both call
 * presenter.loadIncidents(getFilters()). The chosen status and date range are kept in fields and
 * not read back from the text. A toolbar icon toggles the popup and the keyboard. While the popup
 * is open, tapping an incident only closes the popup. New incidents open in
 * DPSCreateIncidentFragment, which is added over main_container with this fragment as its target.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.dps;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.fragment.dps.DPSCreateIncidentFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dps.DPSFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.phone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DPSFragmentImpl extends DPSFragment {

    /**
     * Status codes that the status popup returns and getStatusFilter sends on. ALL means no status
     * filter.
     */
    public static final int ACTIVE = 0;
    public static final int ALL = -1;
    public static final int REOPENED = 2;
    public static final int RESOLVED = 1;
    /**
     * Request code given to the create-incident fragment along with this fragment as its target.
     */
    private static final int NEW_INCIDENT_REQUEST_CODE = 1;
    //Used to show/hide filter popup
    private LinearLayout mSearchPopup;
    private EditText mIncidentSearchField;
    private EditText mPartNumberField;
    private EditText mPsoNumberField;
    private EditText mOrderNumberField;
    private EditText mStatusField;
    private EditText mEndDateField;
    private EditText mStartDateField;
    /**
     * Starts at ALL, so the first load has no status filter.
     */
    private int mSelectedStatus = ALL;
    /**
     * A value of 0 in either date field means no date has been picked.
     */
    private long endSelectedDate;
    private long startSelectedDate;

    public static DPSFragmentImpl newInstance() {
        return new DPSFragmentImpl();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Get all filter buttons from the popup
        final ImageView showSearchView = view.findViewById(R.id.ot1_show_search);
        mSearchPopup = view.findViewById(R.id.container_search_popup);
        mIncidentSearchField = view.findViewById(R.id.ot1_incident_number_search);
        mPartNumberField = view.findViewById(R.id.ot1_parts_number_search);
        mPsoNumberField = view.findViewById(R.id.ot1_pso_number_search);
        mOrderNumberField = view.findViewById(R.id.ot1_order_number_search);
        mStatusField = view.findViewById(R.id.ot1_status_search);
        mEndDateField = view.findViewById(R.id.ot1_end_date_search);
        mStartDateField = view.findViewById(R.id.ot1_start_date_search);
        Button resetButton = view.findViewById(R.id.ot1_clear_button_popup);
        Button searchButton = view.findViewById(R.id.ot1_search_incidents);

        if (null != searchButton) {
            // Search hides the popup after a 50 ms delay posted on the toggle icon, hides the
            // keyboard, then reloads with the current field values.
            searchButton.setOnClickListener(fv -> {

                    Runnable run = () -> mSearchPopup.setVisibility(View.GONE);

                    showSearchView.postDelayed(run, 50);

                    AppUtils.hideKeyboard(mContext, mIncidentSearchField.getWindowToken());
                    presenter.loadIncidents(getFilters());
                }
            );
        }

        GUIManager.setBackgroundCustomShape(searchButton, mContext);

        mStatusField.setOnClickListener(hv -> editingStatus());

        mStartDateField.setOnClickListener(hv -> setStartDate((EditText) hv));
        // Making the date fields non-focusable means a tap opens the picker instead of the
        // keyboard, so dates can only be set through the picker.
        mStartDateField.setFocusable(false);

        mEndDateField.setOnClickListener(hv -> setEndDate((EditText) hv));
        mEndDateField.setFocusable(false);

        showSearchView.setOnClickListener(v -> {
            // Toggle: an open popup is hidden after 50 ms along with the keyboard. A closed popup
            // is shown, and focus and the keyboard go to the incident number field.
            if (mSearchPopup.isShown()) {
                showSearchView.postDelayed(() -> mSearchPopup.setVisibility(View.GONE), 50);
                AppUtils.hideKeyboard(mContext, mIncidentSearchField.getWindowToken());
            } else {
                mSearchPopup.setVisibility(View.VISIBLE);
                mIncidentSearchField.requestFocus();
                AppUtils.showKeyboard(mContext, mIncidentSearchField);
            }
        });
        resetButton.setOnClickListener(v ->

            clearSearchFields()

        );

    }

    void clearSearchFields() {
        mIncidentSearchField.setText("");
        mPartNumberField.setText("");
        mPsoNumberField.setText("");
        mOrderNumberField.setText("");
        mStatusField.setText("");
        mEndDateField.setText("");
        mStartDateField.setText("");
        // The inherited mMinDate and mMaxDate bounds are reset to fixed values together with the
        // local start and end selections, which go back to 0.
        mMinDate = 0;
        mMaxDate = 32508924564811L;
        mSelectedStatus = ALL;
        startSelectedDate = 0;
        endSelectedDate = 0;
        // Reset also reloads right away, so the list shows unfiltered incidents without pressing
        // Search.
        presenter.loadIncidents(getFilters());
    }

    @Override
    protected void showIncidentDetailsDialog(Incident incident) {
        // An open popup takes priority: the first tap only closes it, and a second tap opens the
        // details.
        if (mSearchPopup.isShown()) {
            mSearchPopup.postDelayed(() -> mSearchPopup.setVisibility(View.GONE), 50);
            AppUtils.hideKeyboard(mContext, mIncidentSearchField.getWindowToken());
        } else {

            DPSIncidentDetailsFragment incidentDetailsFragment = DPSIncidentDetailsFragment.newInstance(incident, this);
            mBridge.showAdding(incidentDetailsFragment);
        }
    }

    @Override
    public void showNewIncidentFragment(boolean isSeContent, String seUrl) {
        DPSCreateIncidentFragment newFragment = DPSCreateIncidentFragment.newInstance(isSeContent, seUrl);
        // Setting this fragment as target with NEW_INCIDENT_REQUEST_CODE lets the create screen
        // report back to it.
        newFragment.setTargetFragment(DPSFragmentImpl.this, NEW_INCIDENT_REQUEST_CODE);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.add(R.id.main_container, newFragment, newFragment.getClass().getSimpleName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        // The fragment is added, not replaced, so this list stays underneath and Back returns to
        // it. commitAllowingStateLoss lets the commit go through even after state has been saved.
        transaction.commitAllowingStateLoss();
    }

    // Filters

    @Override
    protected String getPartNumberFilter() {
        return mPartNumberField.getText()
                               .toString();
    }

    @Override
    protected String getPsoNumberFilter() {
        return mPsoNumberField.getText()
                              .toString();
    }

    @Override
    protected String getOrderNumberFilter() {
        return mOrderNumberField.getText()
                                .toString();
    }

    @Override
    protected String getIncidentNumberFilter() {
        return mIncidentSearchField.getText()
                                   .toString();
    }

    @Override
    protected List<Integer> getStatusFilter() {
        // ALL gives null, meaning no status filter. Any other code gives a one-element list, for
        // example RESOLVED gives [1].
        return mSelectedStatus == ALL ? null :
            new ArrayList<>(Arrays.asList(mSelectedStatus));
    }

    @Override
    protected long getStartDateFilter() {
        return startSelectedDate;
    }

    @Override
    protected long getEndDateFilter() {
        return endSelectedDate;
    }

    // Private methods

    private void setStartDate(@NonNull EditText editText) {
        // When no start date has been picked yet, the picker opens on the current date.
        long defaultDate = Calendar.getInstance()
                                   .getTimeInMillis();

        mBridge.showDatePickerPopupDialog(null,
            (dialog, year, monthOfYear, dayOfMonth) -> {
                // The picker values go straight into GregorianCalendar, whose months are
                // zero-based, so the stored millis are the start of that day in the default time
                // zone.
                Calendar calendarResult = new GregorianCalendar(year,
                    monthOfYear,
                    dayOfMonth);

                String result = getCalendarLabel(getActivity(), calendarResult);
                editText.setText(result);
                startSelectedDate = calendarResult.getTimeInMillis();
            }, getString(R.string.ot1_from),
            null,
            null,
            this.startSelectedDate != 0 ? startSelectedDate : defaultDate);
    }

    private void setEndDate(@NonNull EditText editText) {
        // The picker's starting date is startSelectedDate whenever the end date is earlier. For
        // example, with a start date picked and no end date (0), it opens on the start date, and
        // with neither picked it gets 0.
        mBridge.showDatePickerPopupDialog(null,
            (dialog, year, monthOfYear, dayOfMonth) -> {
                Calendar calendarResult = new GregorianCalendar(year,
                    monthOfYear,
                    dayOfMonth);

                String result = getCalendarLabel(getActivity(), calendarResult);
                editText.setText(result);
                endSelectedDate = calendarResult.getTimeInMillis();
            }, getString(R.string.ot1_to),
            startSelectedDate,
            null,
            endSelectedDate < startSelectedDate ? startSelectedDate : endSelectedDate);

    }

    private void editingStatus() {
        // The callback stores the code before mapping it to a label. A code with no matching case
        // leaves the field empty, while mSelectedStatus still holds that code for filtering.
        mBridge.showStatusPopupDialog((status) -> {
                mSelectedStatus = status;

                String result = "";
                Resources resources = getResources();
                switch (status) {
                    case ACTIVE:
                        result = resources.getString(R.string.ot1_status_active);
                        break;
                    case ALL:
                        result = resources.getString(R.string.ot1_all);
                        break;
                    case RESOLVED:
                        result = resources.getString(R.string.ot1_status_resolved);
                        break;
                    case REOPENED:
                        result = resources.getString(R.string.ot1_status_reopened);
                        break;
                    default:
                }

                mStatusField.setText(result);
            }, 4);

    }
}
