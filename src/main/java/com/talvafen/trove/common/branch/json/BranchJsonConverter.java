package com.talvafen.trove.common.branch.json;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talvafen.trove.common.branch.data.BranchData;
import com.talvafen.trove.web.net.json.GsonFactory;

import org.json.JSONObject;

/**
 * Static class to handle data conversion
 */
public class BranchJsonConverter {

    /**
     * Creates a branch data object from the given json object
     */
    public static <D extends BranchData> D parse(JSONObject json, Class<D> branchDataClass) {
        String jsonString;
        // The JSONObject is turned into a string through the instrumentation wrapper, and that
        // string and the target class go to the GsonFactory instance.
        if (!(json instanceof JSONObject)) {
            jsonString = json.toString();
        } else {
            jsonString = JSONObjectInstrumentation.toString((JSONObject) json);
        }
        return GsonFactory.create().fromJson(jsonString, branchDataClass);
    }
}
