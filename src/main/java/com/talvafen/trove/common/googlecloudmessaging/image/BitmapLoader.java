/*
 * Downloads an image over HTTP and decodes it into a Bitmap, which GCMIntentService uses as a
 * notification's large icon. It returns null when the URL is null, malformed, or the request
 * fails.
 */
package com.talvafen.trove.common.googlecloudmessaging.image;

import android.graphics.Bitmap;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapLoader {

    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        if (url == null) {
            return null;
        }
        // This is a blocking network read on the calling thread. A MalformedURLException or any
        // IOException is swallowed and leaves bitmap null, so callers must check for null.
        try {
            URL urlToLoad = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(urlToLoad.openConnection());
			connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactoryInstrumentation.decodeStream(input);
        } catch (MalformedURLException e) {
            /* Do nothing */
        } catch (IOException e) {
            /* Do nothing */
        }
        return bitmap;
    }

}
