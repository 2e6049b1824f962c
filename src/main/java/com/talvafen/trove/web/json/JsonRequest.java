/*
 * A Volley request that sends an optional JSON object as its body and parses the reply text into
 * an instance of a given class with Gson. The constructor fixes the timeout and retry count from
 * LimitsConfig, and RequestHeaders builds the headers anew on each call. Volley asks for the
 * headers and body before sending, then calls parseNetworkResponse with the raw reply and
 * deliverResponse with the parsed value. Decoding and JSON failures are turned into ParseError
 * responses instead of escaping as exceptions.
 */
package com.talvafen.trove.web.json;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talvafen.trove.LimitsConfig;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.net.json.GsonFactory;
import com.talvafen.trove.web.net.volley.RequestHeaders;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest<T> extends Request<T> {
    private static final String TAG = JsonRequest.class.getName();
    /**
     * Each request instance gets its own Gson, configured by GsonFactory.
     */
    private final Gson gson = GsonFactory.create();
    private final Class<T> dataClass;
    private Response.Listener<T> listener;
    private JSONObject body;

    public JsonRequest(int method, String url, Class<T> dataClass, Map<String, String> params, JSONObject jsonRequest, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.dataClass = dataClass;
        this.body = jsonRequest;
        this.listener = responseListener;
        // The backoff multiplier stays at Volley's default; only the timeout and retry count come
        // from LimitsConfig.
        setRetryPolicy(new DefaultRetryPolicy(LimitsConfig.timeoutMillis, LimitsConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Gets the headers to include in the request
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The default headers are always built first. For user URLs, a second builder starts again
        // from the base headers and adds the Moesif tags as well, and its result replaces the
        // first.
        Map<String, String> headers = new RequestHeaders(super.getHeaders())
                .addDefaultHeaders()
                .getHeaders();

        Map<String, String> headersWithMoesif = headers;
        // This is a plain substring match, so any URL containing "user" anywhere, including in its
        // query, gets the extra tags.
        if (getUrl().contains("user")) {
            headersWithMoesif = new RequestHeaders(super.getHeaders())
                    .addDefaultHeaders()
                    .addMoesifTags()
                    .getHeaders();
        }

        return headersWithMoesif;
    }

    /**
     * Returns the content type of the body data
     */
    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    /**
     * Returns the body data for delivery or null if no body data exists
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        // An empty JSON object counts as no body, so null is returned and Volley writes no request
        // body.
        if(body != null && body.length() > 0) {
            // The encoding is Volley's params encoding, which is UTF-8 unless a subclass overrides
            // it.
            String contentType = getParamsEncoding();
            return encodeBody(body, contentType);
        }
        return null;
    }

    /**
     * Encodes the {@code JSONObject} body into a {@code byte[]} depending on the {@code encoding}
     */
    private byte[] encodeBody(JSONObject json, String encoding) {
        try {
            // Serialises the object through the New Relic instrumentation helper for JSONObject.
            String jsonStr = json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject)json) : json.toString();
            return jsonStr.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e, e.getMessage());
            // The error is logged and then rethrown unchecked, so an unknown encoding name fails
            // the request instead of sending an empty body.
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    /**
     * Delivers the response to the supplied {@code listener}
     */
    @Override
    protected void deliverResponse(T object) {
        // A listener must have been supplied; the parsed value is passed on as is.
        listener.onResponse(object);
    }

    /**
     * Builds a {@code Response} from a {@code NetworkResponse}
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The charset is read from the Content-Type header, and Volley's default is used when
            // none is given.
            String charset = HttpHeaderParser.parseCharset(response.headers);
            String jsonString = new String(response.data, charset);
            // Logs the full reply text before parsing it.
            Logger.print(jsonString);
            // The cache headers are parsed from the reply so that Volley can apply its caching
            // rules.
            result = Response.success(gson.fromJson(jsonString, dataClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e, e.getMessage());
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException jsonException) {
            Logger.logException(jsonException, jsonException.getMessage());
            result = Response.error(new ParseError(jsonException));
        }
        return result;
    }
}
