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
        url = "http://127.0.0.1:" + server.start(0);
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
        try (java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Signs the app in through its own login task (AuthRetryTask, as the login dialog runs it) as the user of this
     * Facebook token (a new user on its first use; an anonymous session is made first if none is stored), waits
     * until the user is stored, then stores an e-mail as the e-mail dialog does. Returns the id.
     */
    public static long signIn(String facebookToken) throws Exception {
        final com.talvafen.trove.appstart.TroveApplication app = com.talvafen.trove.appstart.TroveApplication.getInstance();
        final com.talvafen.trove.data.access.DataAccessManager data = app.getDataComponent();
        if (data.getSettingsStore().getAuthToken() == null) {
            app.startSyncThread();
            await("the anonymous session", () -> data.getSettingsStore().getLocalUserId());
        }
        final UserStored stored = new UserStored();
        stored.tokenBefore = data.getSettingsStore().getAuthToken();
        de.greenrobot.event.EventBus.getDefault().register(stored);
        com.talvafen.trove.web.model.auth.AuthCredentials credentials = new com.talvafen.trove.web.model.auth.AuthCredentials();
        credentials.facebookToken = facebookToken;
        new com.talvafen.trove.appstart.tasks.AuthRetryTask(app.getWebComponent(), data, credentials).run();
        await("the login of " + facebookToken, () -> stored.done && data.getSettingsStore().isLoggedIn());
        de.greenrobot.event.EventBus.getDefault().unregister(stored);
        com.talvafen.trove.common.imaging.EmailDialogs.saveEmail(facebookToken + "@example.com");
        return data.getSettingsStore().getRemoteUserId();
    }

    /**
     * Told when the current user has been stored (PersistenceHandler posts EventMarkerC); only once the new login's
     * token is stored, so a late event of the user signed in before does not count.
     */
    public static class UserStored {
        volatile boolean done;
        String tokenBefore;

        public void onEvent(com.talvafen.trove.bus.events.markers.EventMarkerC event) {
            done |= !java.util.Objects.equals(tokenBefore,
                    com.talvafen.trove.appstart.TroveApplication.getInstance().getDataComponent().getSettingsStore().getAuthToken());
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads), or fails after 20 s. */
    public static <T> T await(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
        return null;
    }

    /** Runs the call on a background thread (the data services refuse the main thread) and returns its value. */
    public static <T> T offMain(Callable<T> call) throws Exception {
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
        if (connection.getResponseCode() >= 400) {
            throw new IllegalStateException(method + " " + path + ": " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return body.isEmpty() ? null : new JsonParser().parse(body);
        }
    }

    /** Signs in a new anonymous user on the stand-in server (another user than the app's) and returns its access token. */
    public String newUser() throws Exception {
        return call("POST", "/anonymous_login", null, "{}").getAsJsonObject().get("access_token").getAsString();
    }
}
