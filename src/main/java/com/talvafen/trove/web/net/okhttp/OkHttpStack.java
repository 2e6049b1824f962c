/*
 * Volley HTTP stack whose connections are opened through an OkHttp client. It overrides
 * HurlStack's createConnection and returns an OkHttp-backed HttpURLConnection.
 */
package com.talvafen.trove.web.net.okhttp;

import com.android.volley.toolbox.HurlStack;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

    private final OkUrlFactory urlFactory;

    /**
     * Create a OkHttpClient-backed stack.
     */
    public OkHttpStack() {
        this(new OkHttpClient());
    }

    /**
     * Create a OkHttpClient-backed stack.
     */
    public OkHttpStack(OkHttpClient client) {
        // A null client is rejected here, at construction, and not on the first request.
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.urlFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {

        if(urlFactory instanceof OkUrlFactory){
            // Connections are opened through the OkHttp2Instrumentation wrapper around the
            // factory.
            return OkHttp2Instrumentation.open((OkUrlFactory)urlFactory, url);
        }

        return urlFactory.open(url);
    }
}
