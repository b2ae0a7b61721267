/*
 * Collapsible filter field that shows a label until tapped, then swaps it for one or two search
 * boxes chosen by the type attribute. In free-text mode, typed text reaches the top or bottom
 * OnFilterChangedListener after a one-second pause or on the keyboard search action. In date mode
 * (values attribute 1), the boxes open start and end date pickers through the NavigationView
 * bridge and keep the picked days as millisecond fields. Collapsing clears both boxes and the
 * dates, and in date mode notifies the top listener itself. Only the two dates are saved and
 * restored with the instance state.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dps.DPSFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/**
 * Collapsible filter with a label, one or two search boxes and optional date pickers.
 */

public class FilterItemView extends LinearLayout {

    public interface OnFilterChangedListener {
        void onFilterChanged();
    }

    /**
     * Kept so resetSearch can notify it directly in date mode.
     */
    private OnFilterChangedListener topListener;
    private OnFilterChangedListener bottomListener;

    private LinearLayout searchContainer;
    private ImageView closeButton;
    private ImageView searchButton;
    private CustomEditText searchBox;
    private CustomEditText searchBoxBottom;
    private LinearLayout labelContainer;

    /**
     * type and valuesMode are fixed at construction from XML attributes; both default to 0.
     */
    private int type;
    private int valuesMode;

    /**
     * Milliseconds of the picked day's local midnight; 0 means no date, which resetSearch restores
     * and showStartDatePicker tests for.
     */
    private long startDate;
    private long endDate;

    /**
     * Date pickers open only while this is set; with no bridge, a tap on a date box does nothing.
     */
    private NavigationView bridge;

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setBridge(NavigationView bridge) {
        this.bridge = bridge;
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * The listener is stored even when the box is absent; the box is null only in edit mode, where
     * the constructor inflates nothing.
     */
    public void setTopListener(@NonNull OnFilterChangedListener onTextChangeListener) {
        topListener = onTextChangeListener;
        if(null != searchBox){
            bindFilterListeners(searchBox, onTextChangeListener);
        }
    }

    public void setBottomListener(@NonNull OnFilterChangedListener onTextChangeListener) {
        bottomListener = onTextChangeListener;
        if(null != searchBoxBottom){
            bindFilterListeners(searchBoxBottom, onTextChangeListener);
        }
    }

    public String getTopStringValue(){
        return searchBox.getText().toString();
    }

    private void readAttributes(AttributeSet attrs) {
        // In the layout editor no attributes are read and nothing is inflated, so every view field
        // stays null.
        if (!isInEditMode()) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FilterItemView);

            String labelText = typedArray.getString(R.styleable.FilterItemView_label);

            type = typedArray.getInteger(R.styleable.FilterItemView_type, 0);
            valuesMode = typedArray.getInteger(R.styleable.FilterItemView_values, 0);
            // Recycled before setupViews runs because only the three values read above are needed.
            typedArray.recycle();

            setupViews(labelText);
            bindPickerClicks();
        }

    }

    private void setupViews(String labelText) {
        // type 0: one search box, type 1: two search boxes
        if (type == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.search_element, this);
        } else if (type == 1) {
            LayoutInflater.from(getContext()).inflate(R.layout.search_element_two_edittext, this);
            searchBoxBottom = (CustomEditText) findViewById(R.id.search_box_bottom);
        }
        searchBox = (CustomEditText) findViewById(R.id.search_box);
        labelContainer = (LinearLayout) findViewById(R.id.label_container);
        searchContainer = (LinearLayout) findViewById(R.id.search_contaient);

        final TextView labelView = (TextView) findViewById(R.id.label);
        searchButton = (ImageView) findViewById(R.id.bt_search);
        closeButton = (ImageView) findViewById(R.id.bt_close);

        // Only free text gets the label as its hint; in date mode no hint is set here.
        if (labelText != null && labelView != null) {
            labelView.setText(labelText);
            // values mode 0: free text
            if (valuesMode == 0) {
                searchBox.setHint(labelText);
            }
        }
        bindCloseButtons();
    }

    private void bindPickerClicks() {
        // values mode 1: dates chosen from a picker
        if (valuesMode == 1) {
            if(null != searchBoxBottom){
                searchBoxBottom.setOnClickListener(v -> onBottomBoxClicked(v));
                // Not focusable, so a tap goes to the click listener instead of opening the box
                // for typing.
                searchBoxBottom.setFocusable(false);
            }
            if(null != searchBox){
                searchBox.setOnClickListener(v -> onTopBoxClicked(v));
                searchBox.setFocusable(false);
            }
        }
    }

    private void onBottomBoxClicked(View v){
        openDatePicker(searchBoxBottom, 1);
    }

    private void onTopBoxClicked(View v){
        openDatePicker(searchBox, 0);
    }

    /**
     * Two paths reach the same listener: the keyboard search action fires at once, while text
     * edits are debounced.
     */
    private void bindFilterListeners(@NonNull EditText editText, final OnFilterChangedListener listener){
        editText.setOnEditorActionListener(((v, actionId, event) -> onEditorAction(listener, v, actionId, event)));
        // skipInitialValue stops a call on subscription with the current text, and debounce waits
        // for one second without edits, so typing "abc" quickly fires once; debounce emits off the
        // main thread, hence observeOn before calling the listener.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(editText)
                .skipInitialValue()
                .debounce(1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(text -> notifyTextChanged(listener, text));

    }

    private boolean onEditorAction(OnFilterChangedListener listener, TextView v, int actionId, KeyEvent event){
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            listener.onFilterChanged();
            // Returning true marks the action as handled; other actions fall through to default
            // handling.
            return true;
        }
        return false;
    }

    private void notifyTextChanged(OnFilterChangedListener listener, CharSequence text) throws Exception{
        // In date mode the boxes only change through the pickers or resetSearch, so empty text
        // means a reset that already notified the top listener; skipping it here avoids a second
        // call.
        if (valuesMode == 1 && text.length() == 0) {
            return;
        }
        listener.onFilterChanged();
    }

    private void bindCloseButtons(){
        searchButton.setOnClickListener(v -> onSearchClicked(v));
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        labelContainer.setOnClickListener(v -> onLabelClicked(v));
    }

    private void onSearchClicked(View v){
        toggleSearch();
    }

    private void onCloseClicked(View v){
        toggleSearch();
    }

    private void onLabelClicked(View v){
        toggleSearch();
    }

    /**
     * A hidden label means the boxes are showing, so each of the three buttons collapses when
     * expanded and expands when collapsed.
     */
    private void toggleSearch(){
        if (labelContainer.getVisibility() == View.GONE) {
            resetSearch();
        } else {
            expandSearch();
        }
    }

    private void expandSearch(){
        // Only the top box receives focus, even when there are two boxes.
        searchBox.requestFocus();
        labelContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
    }

    private void resetSearch(){
        hideKeyboard();
        searchContainer.setVisibility(View.GONE);
        // Both boxes are checked; if both are empty, neither box is cleared and no listener fires.
        boolean needsNotify = AppUtils.isNotEmpty(searchBox.getText().toString())
                || (null != searchBoxBottom && AppUtils.isNotEmpty(searchBoxBottom.getText().toString()));
        if(null != searchBox && needsNotify){
            searchBox.setText("");
        }
        if(null != searchBoxBottom && needsNotify){
            searchBoxBottom.setText("");
        }
        // The dates are reset whether or not any text was cleared.
        startDate = 0;
        endDate = 0;
        labelContainer.setVisibility(View.VISIBLE);
        // Only date mode notifies here; in free-text mode the cleared text reaches the listeners
        // through the debounced text watcher instead.
        if(needsNotify && valuesMode == 1){
            topListener.onFilterChanged();
        }
    }

    // dateType 0: start date, 1: end date
    private void openDatePicker(final EditText editText, int dateType) {
        if (bridge != null) {
            // Any dateType other than 0 or 1 is ignored.
            switch (dateType) {
                case 0:
                    showStartDatePicker(editText);
                    break;
                case 1:
                    showEndDatePicker(editText);
                    break;
            }
        }
    }

    private void showEndDatePicker(EditText editText){
        // The last argument is the later of the two dates: with startDate 5000 and endDate 0 it
        // passes 5000, so an unset end falls back to the start.
        bridge.showDatePickerPopupDialog(null, (dialog, year, monthOfYear, dayOfMonth) ->
                        onEndDatePicked(editText, dialog, year, monthOfYear, dayOfMonth),
                getContext().getString(R.string.ot1_to), startDate, null, endDate < startDate ? startDate : endDate);
    }

    private void onEndDatePicked(EditText editText,
                                 CalendarDatePickerDialogFragment dialog,
                                 int year, int monthOfYear, int dayOfMonth){
        setEndDate(editText, year, monthOfYear, dayOfMonth);
    }

    private void showStartDatePicker(EditText editText){
        final long currentTime = Calendar.getInstance().getTimeInMillis();

        // The last argument is the stored start date, or the current time while startDate is still
        // 0.
        bridge.showDatePickerPopupDialog(null, (dialog, year, monthOfYear, dayOfMonth) ->
                        onStartDatePicked(editText, dialog, year, monthOfYear, dayOfMonth),
                getContext().getString(R.string.ot1_from), null, null,
                startDate != 0 ? startDate : currentTime);
    }

    private void onStartDatePicked(EditText editText,
                                   CalendarDatePickerDialogFragment dialog,
                                   int year, int monthOfYear, int dayOfMonth){
        setStartDate(editText, year, monthOfYear, dayOfMonth);
    }

    private void setStartDate(EditText editText, int year, int monthOfYear, int dayOfMonth){
        // Calendar month starts from zero
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        editText.setText(DPSFragment.getCalendarLabel(getContext(), calendar));
        // No time fields are set on the calendar, so the stored value is local midnight of the
        // picked day; the non-empty text set just before also reaches the listener through the
        // debounce a second later, after this assignment.
        startDate = calendar.getTimeInMillis();
    }

    private void setEndDate(EditText editText, int year, int monthOfYear, int dayOfMonth){
        // Calendar month starts from zero
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        editText.setText(DPSFragment.getCalendarLabel(getContext(), calendar));
        endDate = calendar.getTimeInMillis();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The top box's window token serves for both boxes since they share a window.
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        searchBox.clearFocus();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        // Only the two dates are stored; the super state goes under its own key so the restore can
        // hand it back.
        bundle.putParcelable("super_state", superState);
        bundle.putLong("date_top_selected", startDate);
        bundle.putLong("date_bottom_selected", endDate);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state is the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super_state"));

        startDate = bundle.getLong("date_top_selected");
        endDate = bundle.getLong("date_bottom_selected");
    }
}
