/*
 * Wraps the Branch instance of one Context and keeps a JSON metadata object that grows across
 * calls. track and mergeMetadata fold new metadata into that object, and track also sets the
 * Branch identity. sendEvent joins the metadata with per-event data before reporting a completed
 * action. sendReferralInvite builds referral link data from a promo and asks Branch for a short
 * link, posting the link on the EventBus. endSession and the static closeSession close the Branch
 * session.
 */
package com.talvafen.trove.common.branch.session;

import android.content.Context;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.bus.events.messages.MessageEvent;
import com.talvafen.trove.common.branch.data.ReferralData;
import com.talvafen.trove.common.branch.type.BranchType;
import com.talvafen.trove.common.imaging.JsonMerger;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.SettingKey;
import com.talvafen.trove.web.net.json.GsonFactory;
import com.talvafen.trove.web.promo.Promo;

import de.greenrobot.event.EventBus;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper to handle all of our Branch interactions
 */
public class BranchTracker {
    private String logTag = BranchTracker.class.getName();

    private Context context;
    /**
     * Accumulated metadata, starting empty; each merge replaces it with the result of
     * JsonMerger.merge.
     */
    private JSONObject metadata;
    private Branch branch;
    /**
     * Last id passed to track; it is only stored here.
     */
    private Long trackedId;

    /**
     * Sets up our branch tracker for a new session
     */
    public BranchTracker(Context context) {
        metadata = new JSONObject();
        branch = getBranch(context);
        this.context = context;
    }

    /**
     * Returns the branch instance associated with the given context
     */
    public static Branch getBranch(Context context) {
        return Branch.getInstance(context);
    }

    /**
     * Associates the given id and metadata with this tracker
     */
    public void track(Long trackedId, JSONObject metadata) {
        this.trackedId = trackedId;
        try {
            // If the merge throws, the exception is logged and the previous metadata is kept, but
            // the identity below is still set.
            this.metadata = JsonMerger.merge(metadata, this.metadata);
        } catch (JSONException e) {
            Logger.logException(e, logTag);
        }
        logEventWithId(trackedId);
    }

    /**
     * Adds this metadata to what this tracker will track, without resetting the tracked Id
     */
    public void mergeMetadata(JSONObject metadata) {
        try {
            this.metadata = JsonMerger.merge(metadata, this.metadata);
        } catch (JSONException e) {
            Logger.logException(e, logTag);
        }
    }

    /**
     * Sends this remoteId, associated with what this tracker is tracking, off to branch
     */
    public void logEventWithId(Long id) {
        // A null id throws NullPointerException from toString.
        branch.setIdentity(id.toString());
    }

    /**
     * Tell branch that the app is close, and reset the branch tracker for a new session
     */
    public void endSession() {
        // branch is assigned in the constructor from Branch.getInstance, so this guard only
        // matters if that call returned null.
        if(branch != null) {
            branch.closeSession();
        }
    }

    /**
     * Closes the current branch session
     */
    public static void closeSession(Context context) {
        Branch branch = getBranch(context);
        branch.closeSession();
    }

    /**
     * Adds our metadata, data associated with this tracker to the event, and sends it to branch
     */
    public void sendEvent(String name, JSONObject data) {
        JSONObject joinedData = new JSONObject();
        // With null data the event is sent with an empty object, so neither the metadata nor the
        // promo id is attached.
        if (data != null) {
            try {
                // Metadata goes in first and the event data second, building on an empty object; a
                // JSONException part way still sends whatever was joined before it.
                joinedData = JsonMerger.merge(metadata, joinedData);
                joinedData = JsonMerger.merge(data, joinedData);
                JSONObject params = branch.getLatestReferringParams();
                if (params.has("promo_id")) {
                    // A referring promo id is read as a long and stored as its decimal string,
                    // e.g. 42 becomes "42".
                    joinedData.put("promo_id", String.valueOf(params.getLong("promo_id")));
                }
            } catch (JSONException e) {
                Logger.logException(e, logTag);
            }
        }
        branch.userCompletedAction(name, joinedData);
    }

    /**
     * Creates a referral link for the given sender and promo
     */
    public void sendReferralInvite(Long userId, String userName, String profileUrl, Promo promo, Branch.BranchLinkCreateListener callback) {
        ReferralData referralData = new ReferralData();

        try {
            List<String> tags = new ArrayList<>();
            // Each tag pairs a setting key name with a promo id, e.g. REFERRAL_INVITER_PROMO_ID-17
            // for inviter promo 17.
            tags.add(SettingKey.REFERRAL_INVITER_PROMO_ID.name() + "-" + promo.getRemoteId().toString());
            tags.add(SettingKey.REFERRAL_INVITEE_PROMO_ID.name() + "-" + promo.getInviteeParameters().getRemoteId().toString());

            referralData.setBranchType(BranchType.WELCOME_REFERRAL);
            // The link data carries the invitee's promo id, not the inviter's.
            referralData.setPromoId(promo.getInviteeParameters().getRemoteId());
            referralData.setSenderUserId(userId);
            referralData.setSenderName(userName);
            referralData.setSenderProfileUrl(profileUrl);
            referralData.setReferralAmount(promo.getInviteeParameters().getReferralAmount().toString());
            referralData.setTitle(promo.getInviteeParameters().getTitle());
            referralData.setSubtitle(promo.getInviteeParameters().getSubtitle());
            referralData.setOgTitle(promo.getShareMessages().getFacebook());
            referralData.setOgDescription(context.getString(R.string.new_referral_branch_og_description));
            referralData.setOgImageUrl(context.getString(R.string.new_referral_branch_og_image_url));
            referralData.setDesktopUrl(AppConstants.WEBSITE_URL);
            referralData.setAndroidUrl(AppConstants.PLAY_STORE_URL);
            referralData.setIosUrl(AppConstants.APP_STORE_URL);
            referralData.setIPadUrl(AppConstants.APP_STORE_URL);

            // The finished data becomes the link's parameters as a JSONObject built by
            // GsonFactory.
            JSONObject metaData = GsonFactory.toJsonObject(referralData);
            
            branch.getShortUrl(tags, "android_referral", "referral", "logged_in", metaData,
                    new Branch.BranchLinkCreateListener() {
                        @Override
                        public void onLinkCreate(String url, BranchError error) {
                            // Only a link created without error is posted on the default EventBus
                            // as a MessageEvent; the caller's callback, when given, gets the url
                            // and error in either case.
                            if (error == null) {
                                EventBus.getDefault().post(new MessageEvent(url));
                            }
                            if (callback != null) {
                                callback.onLinkCreate(url, error);
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception while building the data, such as a null promo part, is logged and no
            // link is requested, so the callback is never called.
            Logger.logException(e, logTag);
        }
    }
}
