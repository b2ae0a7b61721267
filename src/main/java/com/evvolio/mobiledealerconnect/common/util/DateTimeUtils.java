package com.evvolio.mobiledealerconnect.common.util;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;

public class DateTimeUtils {

  /**
   * Calculates the number of days from now until the date of the seconds passed in.
   * @param seconds - the number of seconds in the future
   * @return the number of days until the future date. If null is passed in, will return null.
   */
  public static Integer daysUntil(Integer seconds){
    if(seconds == null) return null;

    Calendar now = Calendar.getInstance();
    Calendar future = Calendar.getInstance();
    DateTimeZone dateTimeZone = DateTimeZone.forID(now.getTimeZone().getID());

    DateTime dt1 = new DateTime(now.getTimeInMillis(), dateTimeZone);
    DateTime dt2 = new DateTime(future.getTimeInMillis(), dateTimeZone).plusSeconds(seconds);
    // Counts calendar date changes in local time, not full 24-hour periods: 1 hour before midnight
    // plus 2 hours gives 1.
    Days days = Days.daysBetween(dt1.toLocalDate(), dt2.toLocalDate());

    return days.getDays();
  }

  /**
   * Calculates the number of hours from now until the date of the seconds passed in.
   * @param seconds - the number of seconds in the future
   * @return the number of hours until the future date. If null is passed in, will return null.
   */
  public static Integer hoursUntil(Integer seconds){
    if(seconds == null) return null;

    Calendar now = Calendar.getInstance();
    Calendar future = Calendar.getInstance();
    DateTimeZone dateTimeZone = DateTimeZone.forID(now.getTimeZone().getID());

    future.add(Calendar.SECOND, seconds);

    DateTime dt1 = new DateTime(now.getTimeInMillis(), dateTimeZone);
    DateTime dt2 = new DateTime(future.getTimeInMillis(), dateTimeZone);
    // Counts whole elapsed hours; partial hours are truncated.
    Hours hours = Hours.hoursBetween(dt1, dt2);

    return hours.getHours();
  }

}
