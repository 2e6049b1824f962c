package com.talvafen.trove.common.imaging;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {
    /**
     * Copies the keys of from into to, merging nested objects recursively.
     */
    public static JSONObject merge(JSONObject from, JSONObject to) throws JSONException {
        // Mutates and returns to. Scalars and arrays from from replace existing values.
        for (Iterator<String> iterator = from.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            Object value = from.get(key);
            if (!to.has(key)) {
                // new value for "key":
                to.put(key, value);
            } else {
                // the key is already in the destination json object
                if (value instanceof JSONObject) {
                    // value is a json object, so recursively copy over its keys
                    JSONObject nextValue = to.getJSONObject(key);
                    // Throws JSONException when to holds a non-object under the same key.
                    merge((JSONObject) value, nextValue);
                } else {
                    to.put(key, value);
                }
            }
        }
        return to;
    }
}
