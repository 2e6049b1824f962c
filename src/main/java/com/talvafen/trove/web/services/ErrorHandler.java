/*
 * Turns a failed Volley request into events on the default EventBus. Connectivity failures post a
 * TokenRequest, plus a LoginRequest for POST, PUT, DELETE and PATCH calls. For every other error,
 * the response body is decoded with Gson into an ErrorResponse. A LoginRequest is then posted
 * whose message comes from the server's error, the Volley error or a fixed auth string; its
 * boolean is true only for AuthFailureError. If decoding throws, the exception is logged and a
 * fixed message chosen by error type is posted instead.
 */
package com.talvafen.trove.web.services;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.bus.event.TokenRequest;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.model.response.ErrorResponse;
import com.talvafen.trove.web.net.json.GsonFactory;

import de.greenrobot.event.EventBus;

/**
 * Handles errors that result from Volley web service calls.
 */
public class ErrorHandler {

    /**
     * Handle the supplied error by posting an event to the event bus.
     * @param error The error to handle
     */
    public void handleError(VolleyError error, String tag, int method) {
        // Timeouts and lost connections both use the no-connection message, and the TokenRequest
        // is passed to EventBus.getDefault().post whatever the HTTP method is.
        if(error instanceof TimeoutError || error instanceof NoConnectionError){
            EventBus.getDefault().post(new TokenRequest(TroveApplication.getAppContext().getString(R.string.web_error_no_connection)));
            // Only methods that change server state also get a LoginRequest, so a failed GET posts
            // just the TokenRequest.
            if (method == Request.Method.POST || method == Request.Method.PUT ||
                    method == Request.Method.DELETE || method == Request.Method.PATCH) {
                EventBus.getDefault().post(new LoginRequest(TroveApplication.getAppContext()
                        .getString(R.string.web_error_no_connection), false));
            }
        }
        else if(error instanceof NetworkError) {
            EventBus.getDefault().post(new TokenRequest(TroveApplication.getAppContext().getString(R.string.web_error_no_connection)));
            if(method == Request.Method.POST || method == Request.Method.PUT ||
                    method == Request.Method.DELETE || method == Request.Method.PATCH) {
                EventBus.getDefault().post(new LoginRequest(TroveApplication.getAppContext()
                        .getString(R.string.web_error_no_connection), false));
            }
        }
        else{
            // Any exception in this block moves control to the catch below, including a
            // NullPointerException when the error carries no networkResponse.
            try{
                Gson gson = GsonFactory.create();

                // The body bytes are decoded with the charset that HttpHeaderParser reads from the
                // response headers.
                String json = new String(error.networkResponse.data,
                        HttpHeaderParser.parseCharset(error.networkResponse.headers));
                // Gson returns null for an empty body, which the null checks below handle;
                // malformed JSON throws and goes to the catch.
                ErrorResponse errorResponse = gson
                        .fromJson(json, ErrorResponse.class);
                // The body is decoded even for auth failures, so an undecodable auth response
                // still reaches the same fixed auth message through the catch.
                if (error instanceof AuthFailureError) {
                    EventBus.getDefault().post(new LoginRequest(TroveApplication.getAppContext()
                            .getString(R.string.web_error_auth), true));
                }
                else {
                    // The server's nested message takes priority over the Volley message; if
                    // neither exists, no event is posted at all.
                    if (errorResponse != null && errorResponse.getError() != null &&
                            errorResponse.getError().getMessage() != null) {
                        EventBus.getDefault().post(new LoginRequest(errorResponse.getError().getMessage(), false));
                    }
                    else {
                        if(error.getMessage() != null) {
                            EventBus.getDefault().post(new LoginRequest(error.getMessage(), false));
                        }
                    }
                }

            }
            catch(Exception e){
                // Fallback messages depend only on the error type; any other type, such as a plain
                // VolleyError, is logged but posts no event.
                Logger.logException(e, e.getMessage());
                if (error instanceof AuthFailureError) {
                    EventBus.getDefault().post(new LoginRequest(TroveApplication.getAppContext()
                            .getString(R.string.web_error_auth), true));
                }
                else if (error instanceof ServerError) {
                    EventBus.getDefault().post(new LoginRequest(TroveApplication.getAppContext().
                            getString(R.string.web_error_unknown_server), false));
                }
                else if (error instanceof ParseError) {
                    EventBus.getDefault().post(new LoginRequest(TroveApplication.getAppContext().
                            getString(R.string.web_error_unknown_parsing), false));
                }
            }
        }
    }
}
