package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Header widget for the quality machine/equipment table
 */
public class EquipmentListHeader extends LinearLayout {
    private ImageView serialNumberIcon;
    private TextView serialNumberLabel;
    private EditText serialNumberInput;
    private TextView darStatusText;
    private TextView shipDateText;
    private TextView shareText;
    private LinearLayout darStatusContainer;
    private View visibilityDaysBox;
    /**
     * Kept for the keyboard helpers and for date formatting.
     */
    private Context context;
    /**
     * True while the serial input is shown in place of its label; toggleSerialInput flips it.
     */
    private boolean searching = false;
    /**
     * startDate and endDate bound the ship date picker and stay 0 until setDateRange is called.
     */
    private long startDate;
    private long endDate;
    private OnSerialNumberFilterListener serialNumberFilter;
    private OnDarStatusFilterListener darStatusFilter;
    private OnShipDateFilterListener shipDateFilter;
    private HeaderType headerType;
    /**
     * Remembers the last picked date, so the picker reopens on it. It starts at the current time.
     */
    private Calendar calendar = Calendar.getInstance();
    private View rootView;
    private NavigationView bridge;

    /**
     * Creates a new header for the equipment table.
     *
     * @param context The context this widget is being initialized in
     * @param attrs   Attributes from the XML layout, passed to the parent
     */
    public EquipmentListHeader(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same class serves several layouts, so the DAR and share views may be missing and are
        // null-checked below. The other views are used without checks and must be present.
        rootView = inflater.inflate(AppResources.Layout.item_equipments_header_list, this, true);
        rootView.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.defcolor_ih));

        initViews();
    }

    public void applySerialFilter(String serialNumber) {
        if (serialNumberFilter != null) {
            serialNumberFilter.performFilter(serialNumber);
        }
    }

    /**
     * Sets the date range.
     *
     * @param startDate Start date of the report
     * @param endDate   End date of the report
     */
    public void setDateRange(long startDate, long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Initializes the interactive elements in the header and sets up onClick listeners as needed
     */
    private void initViews() {
        darStatusContainer = rootView.findViewById(AppResources.Id.container_dar_status);
        ImageView darStatusIcon = rootView.findViewById(AppResources.Id.img_select_dar);
        serialNumberIcon = rootView.findViewById(AppResources.Id.img_select_sn);
        ImageView shipDateIcon = rootView.findViewById(AppResources.Id.img_select_ship_date);
        shareText = rootView.findViewById(AppResources.Id.text_equipment_share);
        serialNumberInput = rootView.findViewById(AppResources.Id.text_insert_sn);
        serialNumberLabel = rootView.findViewById(AppResources.Id.label_equipment_serial_number);
        shipDateText = rootView.findViewById(AppResources.Id.text_equipment_date);
        darStatusText = rootView.findViewById(AppResources.Id.text_equipment_dar);
        visibilityDaysBox = rootView.findViewById(AppResources.Id.visibilityDaysBox);

        if (shareText != null) {
            shareText.setVisibility(View.GONE);
        }
        // The serial input starts hidden and searching starts false, so the first toggle opens it.
        serialNumberInput.setVisibility(View.GONE);

        if (darStatusIcon != null) {
            darStatusIcon.setOnClickListener(this::onDarIconClick);
        }
        serialNumberIcon.setOnClickListener(this::onSerialIconClick);
        serialNumberLabel.setOnClickListener(this::onSerialLabelClick);
        shipDateIcon.setOnClickListener(this::onShipDateIconClick);
        serialNumberInput.setOnEditorActionListener(this::onSearchEditorAction);
        if (darStatusText != null) {
            darStatusText.setOnClickListener(this::onDarStatusClick);
        }
        shipDateText.setOnClickListener(this::onShipDateLabelClick);
    }

    private void onDarIconClick(View view) {
        showDarStatusDialog();
    }

    private void onSerialIconClick(View view) {
        toggleSerialInput();
    }

    private void onSerialLabelClick(View view) {
        toggleSerialInput();
    }

    private void onShipDateIconClick(View view) {
        showShipDatePicker();
    }

    /**
     * Only the IME search action runs the filter; other actions return false so the system handles
     * them as usual.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final CharSequence text = v.getText();
            // A null text becomes an empty string, so the listener never receives null from here.
            final String serialNumber = text != null ? text.toString() : "";
            // Unlike applySerialFilter, this call does not check for a missing listener and throws
            // if none was set.
            serialNumberFilter.performFilter(serialNumber);
            serialNumberInput.clearFocus();
            AppUtils.hideKeyboard(context, v.getWindowToken());
            handled = true;
        }
        return handled;
    }

    private void onDarStatusClick(View view) {
        showDarStatusDialog();
    }

    private void onShipDateLabelClick(View view) {
        showShipDatePicker();
    }

    /**
     * Toggles the visibility of the serial number text field and label depending on whether or not
     * it is currently visible. When the search is closed, the input is cleared and the filter is
     * reset.
     */
    private void toggleSerialInput() {
        if (searching) {
            serialNumberInput.setText("");
            serialNumberInput.clearFocus();
            serialNumberInput.setVisibility(GONE);
            serialNumberLabel.setVisibility(VISIBLE);
            searching = false;
            AppUtils.hideKeyboard(context, serialNumberLabel.getWindowToken());
            // Passing "" tells the listener to drop the serial filter. This needs a listener to be
            // set.
            serialNumberFilter.performFilter("");
        } else {
            serialNumberInput.setVisibility(VISIBLE);
            serialNumberInput.requestFocus();
            serialNumberLabel.setVisibility(GONE);
            searching = true;
            AppUtils.showKeyboard(context, serialNumberInput);
        }
    }

    private void applyDarStatusFilter(int selectedStatus) {
        darStatusFilter.performFilter(selectedStatus);
    }

    /**
     * Displays the popup dialog, once the DAR icon or the DAR status text is pressed
     */
    private void showDarStatusDialog() {
        final StatusDialogPopupFragment.OnStatusSelectListener onMachineStatusSelectListener = this::applyDarStatusFilter;
        // The 1 passed below selects the kind of status popup, and the choice comes back through
        // applyDarStatusFilter.
        bridge.showStatusPopupDialog(onMachineStatusSelectListener, 1);
    }

    private void showShipDatePicker() {
        final DatePickerDialogFragment.DatePickerCancelListener onCancelListener = this::clearShipDateFilter;
        final CalendarDatePickerDialogFragment.OnDateSetListener onPickerSet = this::onShipDateSet;
        // The empty string is passed as the picker's third argument. calendar's time is the date
        // the picker starts on.
        bridge.showDatePickerPopupDialog(onCancelListener,
                onPickerSet, "",
                startDate,
                endDate,
                calendar.getTimeInMillis());
    }

    private void clearShipDateFilter() {
        // null signals a cancelled picker and clears the ship date filter.
        this.shipDateFilter.performFilter(null);
    }

    private void onShipDateSet(CalendarDatePickerDialogFragment calendarDatePickerDialogFragment, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, as Calendar expects. The time of day is midnight in the
        // default time zone.
        calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        this.shipDateFilter.performFilter(calendar);
    }

    /**
     * Applies some small UI changes based on the {@link HeaderType} that is passed in. Check the
     * values in that enum for more details.
     *
     * @param type The {@link HeaderType} that needs to be applied.
     */
    public void setHeaderType(HeaderType type) {
        this.headerType = type;
        // headerType must not be null, or the switch throws. ACTIVE_REPORT and ARCHIVED_REPORT
        // both change visibilityDaysBox, which must be in the layout.
        switch (headerType) {
            case ACTIVE_REPORT:
                if (darStatusContainer != null && shareText != null) {
                    darStatusContainer.setVisibility(View.VISIBLE);
                    shareText.setVisibility(View.GONE);
                }
                shipDateText.setText(AppResources.StringIds.quality_equipment_table_lbl_invoice_date);
                // Whether visibilityDaysBox shows depends on the survey region at the moment this
                // is called, so a later region change is not picked up until it is called again.
                if (SurveyManager.getInstance().isRegionNafta()) {
                    visibilityDaysBox.setVisibility(VISIBLE);
                } else {
                    visibilityDaysBox.setVisibility(GONE);
                }
                break;
            case ARCHIVED_REPORT:
                visibilityDaysBox.setVisibility(GONE);
                if (darStatusContainer != null && shareText != null) {
                    darStatusContainer.setVisibility(View.GONE);
                    shareText.setVisibility(View.VISIBLE);
                }
                shipDateText.setText(AppResources.StringIds.quality_equipment_table_lbl_submission_date);
                break;
            case SEARCHING:
                if (darStatusContainer != null && shareText != null) {
                    darStatusContainer.setVisibility(View.GONE);
                    shareText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates the date label. Without a day, the date label of the current header type is shown;
     * otherwise the "since" label is shown followed by the numeric date.
     *
     * @param day The date to put onto the header, or null to reset the label.
     */
    public void setShipDateLabel(Calendar day) {
        String text = null;
        if (day == null) {
            // setHeaderType must have been called first, or this switch throws on a null
            // headerType.
            switch (headerType) {
                case ACTIVE_REPORT:
                case SEARCHING:
                    text = getResources().getString(AppResources.StringIds.quality_equipment_table_lbl_invoice_date);
                    break;
                case ARCHIVED_REPORT:
                    text = getResources().getString(AppResources.StringIds.quality_equipment_table_lbl_submission_date);
                    break;
                default:
            }
        } else {
            text = getResources().getString(AppResources.StringIds.quality_equipment_table_lbl_since_date);
            // The label goes on the first line and the date on the second, shown numerically with
            // the year in the device locale.
            text += "\n" + DateUtils.formatDateTime(context, day.getTimeInMillis(),
                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
        shipDateText.setText(text);
    }

    /**
     * Sets the DAR status text in the header, if the text is visible. The string for -1,
     * {@link SurveyReport#STATUS_DRAFT} and {@link SurveyReport#STATUS_NEW} is applied.
     *
     * @param darStatus The DAR status to show
     */
    public void setDarStatus(int darStatus) {

        String darStatusStr = resolveDarStatusText(darStatus);

        // The DAR text view is used here without a null check, so this method must not be called
        // on a layout that lacks it.
        if ((darStatusStr != null) && (darStatusText.getVisibility() == View.VISIBLE)) { // Don't update when hidden
            darStatusText.setText(darStatusStr);
        }
    }

    private String resolveDarStatusText(int darStatus) {
        if (darStatus == -1) {
            return getResources().getString(AppResources.StringIds.quality_equipment_table_lbl_status);
        } else if (darStatus == SurveyReport.STATUS_DRAFT) {
            return getResources().getString(AppResources.StringIds.quality_report_status_in_progress);
        } else if (darStatus == SurveyReport.STATUS_NEW) {
            return getResources().getString(AppResources.StringIds.quality_report_status_new);
        }
        return null;
    }

    /**
     * Will cause the search button to disappear and that entire section will cease to be
     * interactive
     */
    public void hideSerialIcon() {
        serialNumberIcon.setVisibility(GONE);
        // The label keeps a click listener that does nothing, so a tap no longer opens the serial
        // input.
        serialNumberLabel.setOnClickListener(EquipmentListHeader::ignoreClick);
    }

    private static void ignoreClick(View v) {
    }

    /**
     * Setter for the serial number listener
     *
     * @param serialNumberFilter The new listener
     */
    public void setOnSerialNumberFilter(OnSerialNumberFilterListener serialNumberFilter) {
        this.serialNumberFilter = serialNumberFilter;
    }

    /**
     * Setter for the dar status listener
     *
     * @param darStatusFilter The new listener
     */
    public void setOnDarStatusFilter(OnDarStatusFilterListener darStatusFilter) {
        this.darStatusFilter = darStatusFilter;
    }

    /**
     * Setter for the ship date listener
     *
     * @param shipDateFilter The new listener
     */
    public void setOnShipDateFilter(OnShipDateFilterListener shipDateFilter) {
        this.shipDateFilter = shipDateFilter;
    }

    /**
     * Setter for the bridge
     *
     * @param bridge The new bridge
     */
    public void setBridge(NavigationView bridge) {
        this.bridge = bridge;
    }

    /**
     * Enum of potential quality header types that can be instantiated. These have various small
     * differences and must be set using the {@link #setHeaderType(HeaderType)} method to ensure the
     * view is in the proper state.
     */
    public enum HeaderType {
        /**
         * Header for the active report list, which includes the DAR status, status text, and invoice
         * date
         */
        ACTIVE_REPORT,
        /**
         * Header for the archived report list, which includes the simple Share text, hides DAR status
         * that status text, and the date card instead now reads the submission date
         */
        ARCHIVED_REPORT,
        /**
         * Simple header to be used when searching machines, not used in a report. Includes only the
         * serial number search functionality
         */
        SEARCHING,
    }

    /**
     * Callback listener that gets a serial number string, which is the filter
     */
    public interface OnSerialNumberFilterListener {
        /**
         * What to do when the user finally inputs the filter. This is called when the search button is
         * pressed on the keyboard after inputting the serial number, or with an empty string when the
         * search is closed.
         *
         * @param filter The input serial number
         */
        void performFilter(String filter);
    }

    /**
     * Callback listener that gets a dar status value, which is the filter
     */
    public interface OnDarStatusFilterListener {
        /**
         * What to do when the user finally inputs the filter. This is called when the user taps on
         * one of the DAR statuses in the popup window that appears.
         *
         * @param filter The input dar status
         */
        void performFilter(int filter);
    }

    /**
     * Callback listener that gets a calendar date, which is the filter
     */
    public interface OnShipDateFilterListener {
        /**
         * What to do when the user finally inputs the filter. This is called when the user taps on a
         * new date in the calendar date picker that appears, or with null when the picker is cancelled.
         *
         * @param date date of the report
         */
        void performFilter(Calendar date);
    }
}
