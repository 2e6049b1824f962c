package com.talvafen.trove;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvafen.trove.standin.server.StandInServer;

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
}
