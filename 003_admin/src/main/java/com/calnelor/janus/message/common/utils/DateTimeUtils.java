/*
 * Formats, parses and shifts java.util.Date values with two fixed patterns, using the default time
 * zone through SimpleDateFormat and Calendar.
 */
package com.calnelor.janus.message.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateTimeUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat on each call, since one formatter is not thread-safe to share; a
        // null date gives null.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    public static String formatDateTime(Date date) {
        return format(date, DATE_TIME_PATTERN);
    }

    public static Date parseDateTime(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Text must match yyyy-MM-dd HH:mm:ss from its start; a ParseException is rethrown
            // unchecked with the input in the message.
            return new SimpleDateFormat(DATE_TIME_PATTERN).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("invalid date time: " + text, e);
        }
    }

    public static Date getZeroSecondOfCurrentMinute(String text) {
        Calendar c = Calendar.getInstance();
        c.setTime(parseDateTime(text));
        // Clears seconds and milliseconds, for example 10:15:42 becomes 10:15:00 of the same day.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date addDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMinutes(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries into larger fields, so adding 30 minutes to 23:45 lands at 00:15 of
        // the next day; negative amounts go back.
        c.add(field, amount);
        return c.getTime();
    }
}
