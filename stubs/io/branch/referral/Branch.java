// Stand-in for Branch Metrics' Branch: short links are ids under the link host, their data kept on this machine for the run; a session starts with the data kept for the short link that opened the app; events go nowhere, no host is reached.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Branch {
    /** The data (JSON) of each short link getShortUrl built in this run, by the link. */
    protected static final Map<String, String> LINKS = new HashMap<>();

    private static Branch instance;

    protected JSONObject latestReferringParams = new JSONObject();

    public static synchronized Branch getInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /** There is no Branch host to tell. */
    public void setIdentity(String userIdentity) {
    }

    public void closeSession() {
        latestReferringParams = new JSONObject();
    }

    public JSONObject getLatestReferringParams() {
        return latestReferringParams;
    }

    /** Events go nowhere. */
    public void userCompletedAction(String action, JSONObject metadata) {
    }

    /** The link is an id under the link host; its data is kept for the run, so initSession can read it back. */
    public synchronized void getShortUrl(Collection<String> tags, String channel, String feature, String stage, JSONObject params, BranchLinkCreateListener callback) {
        // Links are numbered in the order they are made and last only while the process runs;
        // Branch's links come from its servers.
        String link = "https://bnc.lt/l/" + (LINKS.size() + 1);
        LINKS.put(link, params == null ? "{}" : params.toString());
        // The callback runs on the caller's thread before getShortUrl returns; the library calls
        // back after a network request.
        callback.onLinkCreate(link, null);
    }

    /** Reads the data of the opening link (empty without a link) and calls back on the main looper. */
    public void initSession(final BranchReferralInitListener callback, boolean isReferrable, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        BranchError error = null;
        // Only links made by getShortUrl in this process give data; the library resolves links
        // through its servers.
        String linkData = data == null || data.isOpaque() ? null : LINKS.get(data.toString());
        if (linkData != null) {
            try {
                params = new JSONObject(linkData);
            } catch (JSONException e) {
                error = new BranchError("Link data is not JSON: " + e.getMessage());
            }
        }
        latestReferringParams = params;
        final JSONObject referringParams = params;
        final BranchError initError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitFinished(referringParams, initError);
            }
        });
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }
}
