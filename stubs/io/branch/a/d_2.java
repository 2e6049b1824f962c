// Stand-in for Branch Metrics' Branch under its obfuscated name io.branch.a.d_2 (a Branch): short links are ids under the link host, their data kept on this machine for the run; events go nowhere.
package io.branch.a;

import android.content.Context;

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

    /** getShortUrl: the link is an id under the link host; its data is kept for the run, so initSession can read it back. */
    public synchronized void a(Collection<String> tags, String channel, String feature, String stage, JSONObject params, b_2 callback) {
        String link = "https://bnc.lt/l/" + (LINKS.size() + 1);
        LINKS.put(link, params == null ? "{}" : params.toString());
        callback.a(link, null);
    }

    /** BranchLinkCreateListener */
    public interface b_2 {
        /** onLinkCreate */
        void a(String url, f error);
    }
}
