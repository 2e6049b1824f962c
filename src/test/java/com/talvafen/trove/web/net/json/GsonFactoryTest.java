/*
 * Pins GsonFactory's JSON rules. Longs are written as quoted strings and read from either a string
 * or a number, and field names map to snake_case. DateTime values are written in UTC to the
 * minute, while both the minute form and the millisecond form are read back as UTC.
 */
package com.talvafen.trove.web.net.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.talvafen.trove.common.googlecloudmessaging.payload.ServerNotification;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class GsonFactoryTest {

    private final Gson gson = GsonFactory.create();

    @Test
    public void writesLongsAsStringsAndDatesToTheMinuteInUtc() {
        assertEquals("\"42\"", gson.toJson(42L));
        // 11:15:30 at offset +1 is 10:15:30 in UTC, and the write drops the seconds, giving 10:15.
        DateTime berlin = new DateTime(2016, 3, 1, 11, 15, 30, DateTimeZone.forOffsetHours(1));
        assertEquals("\"2016-03-01T10:15\"", gson.toJson(berlin));
    }

    @Test
    public void readsSnakeCaseNamesLongsEitherWayAndBothDateForms() {
        // treasure_id arrives as a string and sender_id as a number, yet both must read as Long.
        ServerNotification minutes = gson.fromJson(
                "{\"treasure_id\":\"42\",\"sender_id\":7,\"time_stamp\":\"2016-03-01T10:15\",\"type\":1}",
                ServerNotification.class);
        assertEquals(Long.valueOf(42), minutes.getTreasureId());
        assertEquals(Long.valueOf(7), minutes.getSenderId());
        assertEquals(new DateTime(2016, 3, 1, 10, 15, DateTimeZone.UTC), minutes.getTimeStamp());

        // The longer form keeps its seconds and milliseconds, 30.500, and is still read as UTC.
        ServerNotification millis = gson.fromJson("{\"time_stamp\":\"2016-03-01T10:15:30.500\"}",
                ServerNotification.class);
        assertEquals(new DateTime(2016, 3, 1, 10, 15, 30, 500, DateTimeZone.UTC), millis.getTimeStamp());
    }
}
