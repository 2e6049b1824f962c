/*
 * A JsonRequest whose headers also carry auth headers. If building them fails with
 * AuthFailureError, the URL is logged and the request goes out with default headers only. Body
 * encoding, the retry policy and response parsing are all inherited.
 */
package com.talvafen.trove.web.json;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.net.volley.RequestHeaders;

import java.util.Map;

import org.json.JSONObject;

public class TokenRequest<T> extends JsonRequest<T> {
    private static final String TAG = TokenRequest.class.getName();

    public TokenRequest(int method, String url, Class<T> dataClass, Map<String, String> params, JSONObject jsonRequest, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        super(method, url, dataClass, params, jsonRequest, responseListener, errorListener);
    }


    /**
     * Gets the headers to include in the request, falling back to the default headers
     * when the auth headers cannot be built
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers;

        try {
            // super.getHeaders here is JsonRequest's version, so the base map already holds
            // default headers, and Moesif tags for user URLs, before defaults and auth are added
            // on top.
            headers = new RequestHeaders(super.getHeaders())
                    .addDefaultHeaders()
                    .addAuthHeaders()
                    .getHeaders();
        } catch(AuthFailureError e) {
            // A new exception naming the URL is logged in place of the caught one, and the request
            // then proceeds without auth headers.
            Logger.logException(new AuthFailureError("Error Getting Token " + getUrl()), getUrl());
            headers = new RequestHeaders(super.getHeaders())
                    .addDefaultHeaders()
                    .getHeaders();
        }

        return headers;
    }
}
