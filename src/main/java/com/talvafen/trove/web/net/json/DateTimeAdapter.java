/*
 * Converts Joda DateTime values to and from JSON strings in UTC. Reading tries a minute-precision
 * pattern, then a millisecond pattern, then falls back to Gson's own Date handling. Writing always
 * uses minute precision, so seconds and milliseconds are dropped on output.
 */
package com.talvafen.trove.web.net.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Converter for serializing and deserializing DateTime objects. The API's datetimes are represented
 * in UTC.
 */
public class DateTimeAdapter implements JsonDeserializer, JsonSerializer<DateTime> {

    private static final String TAG = DateTimeAdapter.class.getName();

    /**
     * Both formatters are fixed to UTC, so parsed values carry the UTC zone and printed values are
     * converted to UTC first.
     */
    static DateTimeFormatter formatterMinutes = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm")
            .withZoneUTC();
    static DateTimeFormatter formatterSeconds = DateTimeFormat.forPattern(
            "yyyy-MM-dd'T'HH:mm:ss.SSS").withZoneUTC();

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return deserializeDateTime(json, typeOfT, context);
    }

    public static DateTime parseMinutes(final String dateTime) {
        return formatterMinutes.parseDateTime(dateTime);
    }

    public static DateTime parseSeconds(final String dateTime) {
        return formatterSeconds.parseDateTime(dateTime);
    }

    /**
     * Format the given datetime as a UTC datetime string.
     */
    public static String formatDateTime(final DateTime dateTime) {
        // convert the datetime to utc and format it
        return formatterMinutes.print(dateTime);
    }

    public DateTime deserializeDateTime(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
        DateTime datetime;

        try {
            // parseDateTime rejects trailing text. A value with only hours and minutes parses
            // here, while one with seconds and milliseconds throws on the extra text and moves on
            // to the next pattern.
            datetime = parseMinutes(json.getAsJsonPrimitive().getAsString());
        } catch (IllegalArgumentException e) {
            try {
                datetime = parseSeconds(json.getAsJsonPrimitive().getAsString());
            } catch (IllegalArgumentException e2) {
                // fall back to the default Date deserialization
                Date date = context.deserialize(json, Date.class);
                // The Date from Gson's own handling is wrapped as an instant in UTC.
                datetime = new DateTime(date, DateTimeZone.UTC);
            }
        }

        return datetime;
    }

    public JsonElement serialize(DateTime src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // Output is minute precision, so a value at 10:15:30.500 UTC is written with the time
        // 10:15.
        return new JsonPrimitive(formatDateTime(src));
    }

}
