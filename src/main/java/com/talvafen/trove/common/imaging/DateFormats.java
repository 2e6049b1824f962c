/*
 * Joda-Time date helpers. They compute the next occurrence of a weekday as a UTC midnight, print a
 * full timestamp in the device zone, and turn a past UTC time into a short relative or absolute
 * label.
 */
package com.talvafen.trove.common.imaging;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.talvafen.trove.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class DateFormats {
    public static DateTime nextDayOfWeek(int dow) {
        LocalDate now = LocalDate.now();
        // Today's local date at start of day is relabelled as UTC with its fields kept. The result
        // is midnight UTC of the local calendar date, not the same instant.
        DateTime result = now.toDateTimeAtStartOfDay()
                .withZoneRetainFields(DateTimeZone.UTC);
        // Joda numbers weekdays from 1 (Monday) to 7 (Sunday). A later weekday in this week is
        // reached directly; for example, on Tuesday (2) with dow 5, three days are added to reach
        // Friday.
        if (dow > result.getDayOfWeek()) {
            result = result.plusDays(dow - result.getDayOfWeek());
        } else {
            // Otherwise the date moves to Sunday and then dow more days, so the current weekday
            // maps to a week ahead. On Friday (5) with dow 2, +2 reaches Sunday and +2 more
            // reaches Tuesday.
            result = result.plusDays(7 - result.getDayOfWeek());
            result = result.plusDays(dow);
        }

        return result;
    }

    public static String formatFullDate(DateTime input) {
        // The pattern produces text such as "Mar 5, 03:07PM" followed by the zone's short name.
        // The hour is padded to two digits.
        DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                .appendMonthOfYearShortText()
                .appendLiteral(' ')
                .appendDayOfMonth(1)
                .appendLiteral(", ")
                .appendClockhourOfHalfday(2)
                .appendLiteral(':')
                .appendMinuteOfHour(2)
                .appendHalfdayOfDayText()
                .appendLiteral(' ')
                .appendTimeZoneShortName()
                .toFormatter();
        // The instant is moved into the device default zone before printing, so the output shows
        // local wall time.
        DateTime converted = input.withZone(DateTimeZone.getDefault());
        return formatter.print(converted);
    }

    public static String formatRelative(Context context, DateTime dtUtc) {
        DateTime pstTime = dtUtc.withZone(DateTimeZone.getDefault());
        long time = pstTime.getMillis();
        long now = System.currentTimeMillis();
        long second = 1000;

        String relativeText;

        // Elapsed whole seconds, truncated. A future time gives a negative value and so falls into
        // the first branch.
        long diff = (now - time) / second;
        if(diff < 60) {
            relativeText = context.getString(R.string.just_now);
        } else if(diff < 120) {
            relativeText = context.getString(R.string.minute_ago);
        } else if(diff < 60 * 15) {
            // Between 2 and 15 minutes the count is rounded; for example, 450 s is 7.5 minutes and
            // shows as 8.
            double diffMinutes = diff / 60.0;
            long roundedMinutes = Math.round(diffMinutes);
            relativeText = context.getString(R.string.minutes_ago, roundedMinutes);
        } else if (DateUtils.isToday(time)) {
            relativeText = DateFormat.getTimeFormat(context).format(
                    pstTime.toDate());
        } else {
            // Earlier days show an abbreviated date without the year.
            int format_flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL;
            relativeText = DateUtils.formatDateTime(context, time, format_flags);
        }

        return relativeText;
    }
}
