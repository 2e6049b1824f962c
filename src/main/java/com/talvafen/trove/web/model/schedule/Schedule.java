/*
 * A time slot that is either a pair of fixed dates or a weekly day, chosen by the type text "date"
 * or "day". For "date", the stored start is returned, and the stored end is returned in UTC. For
 * "day", both ends are rebuilt from DateFormats.nextDayOfWeek for the end's weekday plus the
 * stored hours and minutes.
 */
package com.talvafen.trove.web.model.schedule;

import com.talvafen.trove.common.imaging.DateFormats;
import com.talvafen.trove.web.common.BaseDto;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;

public class Schedule extends BaseDto {
    private DateTime end;
    private DateTime start;
    private String type;

    public Boolean isDate()
    {
        // The type must be set first, because a null type throws NullPointerException here and in
        // isDay.
        return type.equals("date");
    }

    public Boolean isDay() {
        return type.equals("day");
    }

    public void setIsDay() {
        type = "day";
    }

    public void setIsDate() {
        type = "date";
    }

    public DateTime getStartDate() {
        // For the day type, this starts from nextDayOfWeek for the end's weekday at the start's
        // time of day. It then steps back by the whole days between the start and end dates, so a
        // Monday 09:00 to Wednesday 17:00 slot starts two days earlier, and the result is moved to
        // UTC.
        return isDay() ? DateFormats.nextDayOfWeek(end.getDayOfWeek()).plusHours(start.getHourOfDay()).plusMinutes(start.getMinuteOfHour()).minus(new Interval(start.toLocalDate().toDateTimeAtStartOfDay().withZoneRetainFields(DateTimeZone.UTC), end.toLocalDate().toDateTimeAtStartOfDay().withZoneRetainFields(DateTimeZone.UTC)).toPeriod()).withZone(DateTimeZone.UTC) : start;
    }

    public DateTime getEndDate() {
        return isDay() ? DateFormats.nextDayOfWeek(end.getDayOfWeek()).plusHours(end.getHourOfDay()).plusMinutes(end.getMinuteOfHour()) : end.withZone(DateTimeZone.UTC);
    }

    public void setStartDate(DateTime date) {
        start = date;

    }

    public void setEndDate(DateTime dateTime) {
        end = dateTime;
    }

    /**
     * Only "date" or "day" is accepted; setIsDay and setIsDate set the same values without any
     * check.
     */
    public void setType(String val)  throws IllegalArgumentException {
        if (val.equals("date") || val.equals("day")) {
            type = val;
        } else {
            throw new IllegalArgumentException("Incorrect type");
        }
    }

    public String getType() {
        return type;
    }
}
