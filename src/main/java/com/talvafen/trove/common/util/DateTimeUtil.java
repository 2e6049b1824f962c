package com.talvafen.trove.common.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeUtil {

    private static final String logTag = DateTimeUtil.class.getName();
    /**
     * The pattern has no offset or milliseconds, so parsing rejects strings that carry them and
     * printing drops millis. Values are always read and written as UTC.
     */
    private static DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZoneUTC();

    // Parses the given UTC date string and returns a date time instance
    public static DateTime parse(String date) {
        return formatter.parseDateTime(date);
    }

    // Formats the given date time as a UTC string
    public static String format(DateTime dateTime) {
        return formatter.print(dateTime);
    }
}
