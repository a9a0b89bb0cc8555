/*
 * Turns a message timestamp into display text whose detail grows with age. Today gives the time
 * only, the previous two days give a relative day string, earlier this year gives date and time
 * with an abbreviated month, and anything older gives a numeric date with the year.
 */
package ru.telvedex.app;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

import su.j2e.af.util.CalendarUtils;

public class DateFormatter {

    private final Context context;

    public DateFormatter(Context context) {
        this.context = context;
    }

    private String formatTime(long timestamp) {
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME);
    }

    public CharSequence formatTimestamp(long timestamp) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timestamp);
        Calendar source = Calendar.getInstance();
        // Computed while source still holds the current time, before source is moved back a day
        // below.
        boolean isThisYear = CalendarUtils.isSameYear(source, target);
        if (CalendarUtils.isSameDay(source, target))
            return formatTime(timestamp);
        source.setTimeInMillis(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        boolean isYesterday = CalendarUtils.isSameDay(source, target);
        if (!isYesterday) {
            // A second check two days back, so a message from the day before yesterday also takes
            // the relative branch despite the flag's name.
            source.setTimeInMillis(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS);
            isYesterday = CalendarUtils.isSameDay(source, target);
        }
        if (isYesterday)
            return DateUtils.getRelativeDateTimeString(context, timestamp, DateUtils.DAY_IN_MILLIS, 3 * DateUtils.DAY_IN_MILLIS, 0);
        if (isThisYear) {
            return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        } else
            return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }
}
