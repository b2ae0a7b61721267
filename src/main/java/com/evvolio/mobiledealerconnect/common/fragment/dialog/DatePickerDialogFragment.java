/*
 * Wraps the betterpickers calendar dialog to choose a single day, and applies the app theme, a
 * preselected day and an allowed range. newInstance converts the millisecond arguments into the
 * library's calendar types, falling back to MIN_DATE and MAX_DATE when a bound is null.
 * Cancellation is reported through a static listener, which onViewCreated attaches to the
 * library's cancel button.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;

import java.util.Calendar;

/**
 * Custom implementation of CalendarDatePickerDialogFragment with single day selection.
 */
public class DatePickerDialogFragment extends CalendarDatePickerDialogFragment {

    public interface DatePickerCancelListener {
        public void cancel();
    }

    /**
     * Static, so it holds whichever listener the latest newInstance call supplied, and every
     * instance shares it.
     */
    private static DatePickerCancelListener mListenerCancel;

    // Min and max dates in milliseconds
    public static final long MIN_DATE = 0L;
    /**
     * Upper bound used when maxDateMilliseconds is null; MIN_DATE, the epoch, is the lower default
     * used when minDateMilliseconds is null.
     */
    public static final long MAX_DATE = 32508924564811L;

    public static DatePickerDialogFragment newInstance(DatePickerCancelListener listenerCancel,
                                                       CalendarDatePickerDialogFragment.OnDateSetListener onDateSetListener, String dialogTitle,
                                                       Long minDateMilliseconds,
                                                       Long maxDateMilliseconds,
                                                       Long defaultDateMilliseconds) {
        DatePickerDialogFragment.mListenerCancel = listenerCancel;

        Calendar date = Calendar.getInstance();
        // defaultDateMilliseconds is unboxed here, so it must not be null. Only its year, month
        // and day are kept for the preselection.
        date.setTimeInMillis(defaultDateMilliseconds);

        Long minDate;
        if (null == minDateMilliseconds) {
            minDate = MIN_DATE;
        } else {
            minDate = minDateMilliseconds;
        }

        Long maxDate;
        if (null == maxDateMilliseconds) {
            maxDate = MAX_DATE;
        } else {
            maxDate = maxDateMilliseconds;
        }

        DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        dialog.setThemeCustom(GUIManager.getColorValueFromDefaultStyleId(MDCApplication.getContext(), AppResources.StyleIds.Theme_ih));
        // setOnDateSetListener returns the fragment, so the preselection and range setters chain
        // on the same dialog.
        dialog.setOnDateSetListener(onDateSetListener)
                .setPreselectedDate(date.get(Calendar.YEAR),
                        date.get(Calendar.MONTH),
                        date.get(Calendar.DAY_OF_MONTH))
                .setDateRange(new MonthAdapter.CalendarDay(minDate),
                        new MonthAdapter.CalendarDay(maxDate));
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (null != view) {
            final DatePickerDialogFragment finalThis = this;

            // Setting this click listener replaces the cancel button's previous handler: the
            // static listener is told first, then this dialog is dismissed.
            View cancelButton = view.findViewById(AppResources.Id.cancel_button);
            cancelButton.setOnClickListener(v -> {
                if (null != mListenerCancel) {
                    mListenerCancel.cancel();
                }

                finalThis.dismiss();
            });
        }
    }
}
