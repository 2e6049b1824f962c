// Stand-in for Branch Metrics' Branch under its real name; the instance is an io.branch.a.d_2, which carries the obfuscated members. A session starts with the data kept for the short link that opened the app; no host is reached.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.branch.a.d_2;
import io.branch.a.f;

public class Branch {
    /** The data (JSON) of each short link d_2 built in this run, by the link. */
    protected static final Map<String, String> LINKS = new HashMap<>();

    protected JSONObject latestReferringParams = new JSONObject();

    /** Reads the data of the opening link (empty without a link) and calls back on the main looper. */
    public void initSession(final BranchReferralInitListener callback, boolean isReferrable, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        BranchError error = null;
        String linkData = data == null || data.isOpaque() ? null : LINKS.get(data.toString());
        if (linkData != null) {
            try {
                params = new JSONObject(linkData);
            } catch (JSONException e) {
                error = new f("Link data is not JSON: " + e.getMessage());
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

    public interface BranchLinkCreateListener extends d_2.b_2 {
        void onLinkCreate(String url, BranchError error);

        @Override
        default void a(String url, f error) {
            onLinkCreate(url, error);
        }
    }
}
