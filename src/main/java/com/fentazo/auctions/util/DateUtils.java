/*
 * Parses backend timestamps in UTC into Date, and formats Dates for display with the device's
 * locale and time zone. Parsing returns null instead of throwing, and each display method picks
 * only the style.
 */
package com.fentazo.auctions.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the backend sends them (UTC, e.g. 2025-03-01T18:00:00Z, milliseconds optional) and as the screens show them.
 */
public class DateUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String SERVER_FORMAT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /** Null for a null or unreadable text. */
    public static Date parseServerDate(String text) {
        if (text == null) return null;
        // A dot after the first character means fractional seconds, so the .SSS pattern is used.
        // Locale.US keeps the digits fixed whatever the device language, and a new
        // SimpleDateFormat is built per call because that class is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(text.indexOf('.') > 0 ? SERVER_FORMAT_MILLIS : SERVER_FORMAT, Locale.US);
        // The trailing Z is a quoted literal, not a parsed zone, so the zone has to be set to UTC
        // here or the time would be read in the device's zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date alone, in the device's medium style, e.g. Mar 1, 2025. */
    public static String convertDateToString(Date date) {
        // These formatters read the default locale and time zone at each call, so output follows
        // the device's settings at that moment.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /** The time of day alone, in the device's short style, e.g. 6:00 PM. */
    public static String convertDateToTime(Date date) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    /** The time of day alone, in the device's medium style, e.g. 6:00:15 PM. */
    public static String convertDateToTimeMedium(Date date) {
        return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
    }

    /** The date and time in the device's full date and short time styles. */
    public static String convertDateAndTimeToFullString(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT).format(date);
    }
}
