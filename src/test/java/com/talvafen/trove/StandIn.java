/*
 * Drives app tests against a local StandInServer. start() binds the server to a free port and
 * points AppConstants.API_BASE_URL at it, so every later request of the app goes there. Tests then
 * launch the app, wait with await or settle (both of which pump the Robolectric main looper), and
 * reach the server directly through get or call to check results or act as other users. Because
 * requests answer on other threads, nothing here blocks on a response; the helpers poll instead.
 */
package com.talvafen.trove;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvafen.trove.standin.server.StandInServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Test helper: starts the stand-in server on a free loopback port and points the app's API base URL at it. */
public final class StandIn {

    public final StandInServer server = new StandInServer();
    public final String url;

    private StandIn() throws Exception {
        // Port 0 lets the server pick any free port, and whatever server.start(0) returns becomes
        // the port part of the URL.
        url = "http://127.0.0.1:" + server.start(0);
        // This must be set before the app sends anything, because BaseWebService reads
        // API_BASE_URL on every request.
        AppConstants.API_BASE_URL = url;
    }

    public static StandIn start() throws Exception {
        return new StandIn();
    }

    /** Stops the server (TestTroveApplication clears the app's per-process state before the next test). */
    public void stop() {
        server.stop();
    }

    /** Boots the app from its launcher until the routing starts the next screen (anonymous session, synced data). */
    public void launch() throws Exception {
        final android.app.Activity start = org.robolectric.Robolectric.buildActivity(com.talvafen.trove.activity.AppStartActivity.class,
                new android.content.Intent(android.content.Intent.ACTION_MAIN)).setup().get();
        // getNextStartedActivity returns null until the start activity has launched another one,
        // and await treats null as "not yet".
        await("the start routing", () -> shadowOf(start).getNextStartedActivity());
    }

    /**
     * Also serves the messaging back end over the app's Firebase tree, emptied first (the Firebase client keeps its tree
     * for the whole JVM, so the previous test's messages would still be there), with the client kept offline.
     */
    public void serveMessages() {
        new com.firebase.client.Firebase(com.talvafen.trove.common.util.FirebaseUtil.getBaseUrl()).removeValue();
        com.firebase.client.Firebase.goOffline(); // no reconnection attempts after the first: the tree is local
        server.serveMessages(com.talvafen.trove.common.util.FirebaseUtil.getBaseUrl());
    }

    /** GETs a path of the stand-in server with the app's stored token and returns the body. */
    public String get(String path) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url + path).openConnection();
        connection.setRequestProperty("X-Auth-Token",
                com.talvafen.trove.appstart.TroveApplication.getInstance().getDataComponent().getSettingsStore().getAuthToken());
        // Statuses of 400 and above are read from the error stream, so the error body comes back
        // as the result instead of an exception.
        try (java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads), or fails after 45 s. */
    public static <T> T await(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Any non-null result except Boolean.FALSE ends the wait, so a condition can return
            // true, an object or a list.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The sleep between polls gives other threads time to deliver their responses onto the
            // looper.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
        // fail throws AssertionError, so this return only exists to satisfy the method's return
        // type.
        return null;
    }

    /**
     * Runs the main looper until the app has settled, as a person finds a screen a moment after it opened: no web
     * request to this test's server open (an answer waiting for the main looper counts; one of an earlier test whose
     * answer came after its end stays open for good), no event handler or data task running in the background, five
     * checks in a row (one step hands over to the next). EventBus's background poster, once started, waits a second for more events.
     */
    public static void settle() throws Exception {
        final com.android.volley.RequestQueue requests = com.talvafen.trove.appstart.TroveApplication.getInstance().getWebComponent()
                .getWebDatabase().getQueue(com.talvafen.trove.web.net.volley.RequestQueueManager.QueuePriority.PRIORITY_2);
        // EventBus keeps its executor in a private field, which is read by reflection to see
        // whether a handler is still running.
        java.lang.reflect.Field field = de.greenrobot.event.EventBus.class.getDeclaredField("executorService");
        field.setAccessible(true);
        final java.util.concurrent.ThreadPoolExecutor handlers = (java.util.concurrent.ThreadPoolExecutor) field.get(de.greenrobot.event.EventBus.getDefault());
        final java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        final int[] open = new int[1];
        final int[] quiet = new int[1];
        await("the app to settle", () -> {
            open[0] = 0;
            // cancelAll passes every queued request through the filter. The filter counts the
            // requests for the current base URL, and because the count never drops below zero it
            // always returns false.
            requests.cancelAll(request -> request.getUrl().startsWith(AppConstants.API_BASE_URL) && ++open[0] < 0); // counts, cancels none
            boolean idle = open[0] == 0 && handlers.getActiveCount() == 0 && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            // Any busy check resets the streak, so the app must look idle on five polls in a row.
            // With four 20 ms sleeps between those polls, that takes at least about 80 ms.
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 5;
        });
    }

    /** Runs the call on a background thread (the data services refuse the main thread) and returns its value. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        // get blocks the test thread until the call ends and rethrows any failure wrapped in
        // ExecutionException; every call creates a new executor.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Calls an endpoint of the stand-in server directly (e.g. as another user), returning its JSON answer or null. */
    public JsonElement call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("X-Auth-Token", token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status of 400 or more throws with the method, path and code, so callers only ever
        // receive successful bodies.
        if (connection.getResponseCode() >= 400) {
            throw new IllegalStateException(method + " " + path + ": " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An empty body gives null rather than a parse error, which is the case the method's
            // javadoc means by "or null".
            return body.isEmpty() ? null : new JsonParser().parse(body);
        }
    }

    /** Signs in a new anonymous user on the stand-in server (another user than the app's) and returns its access token. */
    public String newUser() throws Exception {
        // No token is sent, and the new user's access_token is read from the returned JSON object.
        return call("POST", "/anonymous_login", null, "{}").getAsJsonObject().get("access_token").getAsString();
    }
}
