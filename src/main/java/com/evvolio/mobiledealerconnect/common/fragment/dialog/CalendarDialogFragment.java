/*
 * Builds a date picker whose start date comes from a string in the form "MMM dd, yyyy" with US
 * month names, falling back to today when that string is null or does not parse. The listener and
 * start date are static, so every instance shares them: the latest newInstance or
 * setOnDateSetListener call decides what any shown picker uses.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarDialogFragment extends AbstractDialogFragment {

    private static DatePickerDialog.OnDateSetListener mOnDateSetListener;
    private static String mInitDate;

    public static CalendarDialogFragment newInstance(DatePickerDialog.OnDateSetListener p_onDateSetListener, String p_actualDate) {
        CalendarDialogFragment newCal = new CalendarDialogFragment();
        setOnDateSetListener(p_onDateSetListener);
        mInitDate = p_actualDate;
        return newCal;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //use the current date as the default date in the picker
        final Calendar calendarPicker = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

        try {
            // parse throws ParseException on a mismatched string and NullPointerException on null;
            // both are caught, leaving calendarPicker at the current time.
            calendarPicker.setTime(dateFormat.parse(mInitDate));
        } catch (ParseException | NullPointerException pe) {
            pe.printStackTrace();
        }

        int year = calendarPicker.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March yields 2.
        int month = calendarPicker.get(Calendar.MONTH);
        int day = calendarPicker.get(Calendar.DAY_OF_MONTH);

        //create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), mOnDateSetListener, year, month, day);
    }

    public static void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
        mOnDateSetListener = onDateSetListener;
    }
}
