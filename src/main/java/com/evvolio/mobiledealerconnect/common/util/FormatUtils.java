/*
 * Turns calendar values into US-style "Mon d, yyyy" text using a zero-based month-name table, and
 * parses dates, percents, numbers and "N Months" labels back from text. formatDateMillis,
 * formatToday and formatDateAfterAdding fill a Calendar and pass it to formatCalendar, while
 * formatDate and formatMonthsFromNow build the same text themselves. parseDate, parseNumber and
 * parseMonths catch parse failures and return -1, 0 or the caller's default instead.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FormatUtils
{
  /*SparseArray used to display template 0-11 as Jan-Dec*/
  public static final SparseArray<String> monthNames = new SparseArray<String>() {
    {
      // Keys follow Calendar.MONTH numbering, so 0 is January and formatDate expects month 0 for
      // January.
      append(0, "Jan");
      append(1, "Feb");
      append(2, "Mar");
      append(3, "Apr");
      append(4, "May");
      append(5, "Jun");
      append(6, "Jul");
      append(7, "Aug");
      append(8, "Sep");
      append(9, "Oct");
      append(10, "Nov");
      append(11, "Dec");
    }
  };

  /**
   * sets underlined text of the provided EditText.
   */
  public static void setUnderlinedText(EditText edit, String value)
  {
    SpannableString text = new SpannableString(value);
    text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
    edit.setText(text);
  }

  /*Convert long  values into formated date*/
  public static String formatDateMillis(long dateMillis){
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(dateMillis);
    return formatCalendar(cal);
  }

  public static long parseDate(String dateStr)
  {
    // The pattern reads the text formatCalendar writes; when parsing, dd also accepts a
    // single-digit day such as "Mar 7".
    SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    long dateTime = -1L;
    try
    {
      dateTime = format.parse(dateStr).getTime();
    }
    catch (ParseException e)
    {
      // unparsable dates yield -1
    }
    return dateTime;
  }

  public static float parsePercent(String percentStr)
  {
    // Stays -1 for null or empty input; the percent sign is dropped and a comma read as the
    // decimal point, so "12,5%" gives 12.5.
    float percent = -1;
    if (AppUtils.isNotEmpty(percentStr))
    {
      percent = Float.parseFloat(percentStr.replace("%", "").replace(",", "."));
    }
    return percent;
  }

  public static String formatNumber(double num){

    DecimalFormat formater;
    formater = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
    // Two fixed decimals with grouping, so 1234.5 becomes "1,234.50".
    formater.applyPattern("#,###,##0.00");
    return formater.format(num);
  }

  public static String formatCents(double cents) {
    DecimalFormat formater;
    formater = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
    formater.applyPattern("#,###,##0.00");
    // Divides by 100 first, so 123456 cents gives "1,234.56".
    double num = (cents / 100.0);
    return formater.format(num);
  }

  public static Float parseNumber(String numStr){

    // parse reads the leading number with US grouping, so "1,234.5" gives 1234.5 and "12abc" gives
    // 12; text with no leading number keeps 0.
    Number number = 0;
    try {
      number = NumberFormat.getInstance(Locale.US).parse(numStr);
    }catch (ParseException pe){
      // unparsable numbers yield 0
    }

    return number.floatValue();
  }

  public static String formatToday()
  {
    Calendar cal = Calendar.getInstance();
    return formatCalendar(cal); /*This is case for today system date*/
  }

  public static String formatCalendar(Calendar cal){
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);
    int year = cal.get(Calendar.YEAR);
    return monthNames.get(month) + " " + day + ", " + year;
  }

  public static String formatDate(int year, int month, int day){
    return monthNames.get(month) + " " + day + ", " + year;
  }

  public static String formatDateAfterAdding(int year, int month, int day, int amount, int calendarEnum){
    Calendar cal = Calendar.getInstance();
    // set changes only year, month and day; add then rolls across months, so month 0, day 15 plus
    // 30 with DAY_OF_MONTH gives "Feb 14".
    cal.set(year, month, day);
    cal.add(calendarEnum, amount);
    return formatCalendar(cal);
  }

  /*Formats the date the given number of months from today*/
  public static String formatMonthsFromNow(int numberOfMonths){
    Calendar cal = Calendar.getInstance();
    // Calendar.add clamps the day to the target month, so one month after Jan 31 lands on the last
    // day of February.
    cal.add(Calendar.MONTH, numberOfMonths);
    return monthNames.get(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.DAY_OF_MONTH) + ", " + cal.get(Calendar.YEAR);
  }

  public static int parseMonths(String monthText, int defaultValue){
    int numberOfMonths = defaultValue;
    try {
      // "24 Months" gives 24, while "two" keeps defaultValue.
      numberOfMonths = Integer.parseInt(monthText.replace("Months", "").trim());
    } catch( NumberFormatException nfe ) {
      // keep the default value
    }
    return numberOfMonths;
  }

  public static String appendMonths(String numberOfMonths){
    return numberOfMonths + " Months";
  }
}
