package com.talvafen.trove.web.net.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talvafen.trove.common.logging.Logger;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonFactory {

    /**
     * Factory method for creating the GSON object used to convert our model POJOs to JSON and vice
     * versa.
     *
     * @return the Gson object
     */
    public static Gson create() {
        // A new Gson is built on every call. Longs serialize as strings, so 42L becomes "42".
        // DateTime goes through DateTimeAdapter, and plain Dates use the minute pattern.
        Gson gson;

        // method for converting camel case to underscores
        FieldNamingPolicy NamingPolicy = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;

        // make our new Gson builder and setup the options
        GsonBuilder builder = new GsonBuilder();

        // setup the final gson with the needed configuration
        gson = builder.setFieldNamingPolicy(NamingPolicy)
                .setDateFormat("yyyy-MM-dd'T'HH:mm")
                .setLongSerializationPolicy(LongSerializationPolicy.STRING)
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .setVersion(84.0)
                .setExclusionStrategies(new NoExclusion()).create();

        return gson;
    }

    /**
     * Returns null for null input, or when the JSON is not an object, for example a top-level
     * array from a List.
     */
    public static JSONObject toJsonObject(Object object) {
        JSONObject jsonObject = null;
        Gson gson = create();

        if (object != null) {

            String json;
            try {
                json = gson.toJson(object);

                // Only the converted object's type is logged.
                Logger.print(object.getClass().getSimpleName());

                jsonObject = JSONObjectInstrumentation.init(json);
            } catch (JSONException e) {
                // unparsable output leaves the result null
            }

        }

        return jsonObject;
    }
}
