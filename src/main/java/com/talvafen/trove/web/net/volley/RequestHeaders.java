package com.talvafen.trove.web.net.volley;

import com.android.volley.AuthFailureError;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.auth.AuthManager;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

    private Map<String, String> headers;

    public RequestHeaders() {
        headers = new HashMap<>();
        headers.put("Accept", "*/*");
    }

    /**
     * The given map is copied, and any Accept entry in it is overwritten.
     */
    public RequestHeaders(Map<String, String> headers) {
        this.headers = new HashMap<>(headers);
        this.headers.put("Accept", "*/*");
    }

    public RequestHeaders addDefaultHeaders() {

        headers.put("X-Api-Version", "1.7.0");
        headers.put("X-Moesif-Api-Version", "1.7.0");
        headers.put("X-Moesif-Application-Id", "YOUR_MOESIF_APPLICATION_ID");

        return this;
    }

    public RequestHeaders addMoesifTags() {
        headers.put("X-Moesif-Tags", "user");
        return this;
    }

    /**
     * A missing token is logged and rethrown, so the request fails with AuthFailureError.
     */
    public RequestHeaders addAuthHeaders() throws AuthFailureError {
        try {
            headers.put("X-Auth-Token", AuthManager.getAuthToken());

            Long userId = TroveApplication.getInstance().getDataComponent().getSettingsStore().getRemoteUserId();

            // A remote user id of null or 0 adds no user id header.
            if(userId != null && userId != 0){
                headers.put("X-Moesif-User-Id", userId.toString());
            }

        } catch (AuthFailureError e) {
            Logger.logException(e, "Error getting token");
            throw e;
        }
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
