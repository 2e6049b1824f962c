// Stand-in for Branch Metrics' Branch under its obfuscated name io.branch.a.d_2 (a Branch): short links are built on this machine from the given data, events go nowhere.
package io.branch.a;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Collection;

import io.branch.referral.Branch;

public class d_2 extends Branch {
    private static d_2 instance;

    /** getInstance */
    public static synchronized d_2 a(Context context) {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** setIdentity: there is no Branch host to tell. */
    public void a(String userIdentity) {
    }

    /** closeSession */
    public void b() {
        latestReferringParams = new JSONObject();
    }

    /** getLatestReferringParams */
    public JSONObject c() {
        return latestReferringParams;
    }

    /** userCompletedAction: events go nowhere. */
    public void a(String action, JSONObject metadata) {
    }

    /** getShortUrl: the link carries its data itself, so initSession can read it back. */
    public void a(Collection<String> tags, String channel, String feature, String stage, JSONObject params, b_2 callback) {
        Uri.Builder link = new Uri.Builder().scheme("https").authority("bnc.lt").appendPath("l")
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("feature", feature)
                .appendQueryParameter("stage", stage);
        if (tags != null) {
            for (String tag : tags) {
                link.appendQueryParameter("tags", tag);
            }
        }
        link.appendQueryParameter(LINK_DATA, params == null ? "{}" : params.toString());
        callback.a(link.build().toString(), null);
    }

    /** BranchLinkCreateListener */
    public interface b_2 {
        /** onLinkCreate */
        void a(String url, f error);
    }
}
