// Stand-in for the NewRelic agent's JSONObjectInstrumentation: hands on to the plain calls.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject json) {
        return json.toString();
    }
}
