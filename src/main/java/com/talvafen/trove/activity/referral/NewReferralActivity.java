/*
 * Runs the referral invite screen. It hosts a ReferralInviteFragment and fills it from a
 * ReferralPresenter that loads the referral promo and URL. Each of the three invite actions (the
 * Facebook app invite, the Google AppInvite email and the system share chooser) checks whether the
 * promo and URL are loaded. If they are not, the action sets a pending flag and
 * onReferralRequested replays it later. Completed invites and shares arrive through
 * onActivityResult or the Facebook dialog callback, record analytics where the invite succeeded,
 * and show a celebration image and text. The getters feed the fragment and return empty defaults
 * while no promo is loaded.
 */
package com.talvafen.trove.activity.referral;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.common.analytics.constants.AnalyticsEvent;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.ShareIntents;
import com.talvafen.trove.common.referral.ReferralListener;
import com.talvafen.trove.common.referral.ReferralPresenter;
import com.talvafen.trove.fragment.login.LoginDialogFragment;
import com.talvafen.trove.fragment.referral.ReferralInviteFragment;
import com.talvafen.trove.web.promo.ShareMessages;

import java.util.ArrayList;
import java.util.List;

public class NewReferralActivity extends BaseActivity implements ReferralListener, LoginDialogFragment.LoginDialogListener, ReferralInviteFragment.InviteHost {

    /**
     * Request codes for startActivityForResult. inviteRequestCode tags the AppInviteInvitation
     * intent, and only a RESULT_OK result for it counts as a sent invite. shareRequestCode tags
     * the share chooser.
     */
    private static int inviteRequestCode = 1, shareRequestCode = 2;

    /**
     * Created in onCreate with this activity, and holds the loaded promo and referral URL that
     * every getter and invite method reads.
     */
    protected ReferralPresenter<NewReferralActivity> referralPresenter;
    private String className = NewReferralActivity.class.getName();
    /**
     * Created in onCreate before any AppInviteDialog registers a callback with it;
     * onActivityResult forwards results to it so the Facebook callback fires.
     */
    private CallbackManager callbackManager;
    /**
     * Each flag marks an action requested before the promo or URL was loaded. runPendingAction
     * clears and replays it.
     */
    private boolean pendingAppInvite = false, pendingGoogleInvite = false, pendingShare = false;

    private Toolbar toolbar;

    @Override
    public String getLogTag() {
        return className;
    }

    /**
     * Builds an explicit intent for this activity with no extras, since the activity loads its own
     * data.
     */
    public static Intent getStartIntent(Context context) {
        Intent startIntent = new Intent(context, NewReferralActivity.class);

        return startIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The state is restored before the load so that fetchReferralData sees any saved referral data.
        this.referralPresenter = new ReferralPresenter<>(this);
        this.referralPresenter.restore(savedInstanceState);
        this.referralPresenter.fetchReferralData();

        // Must exist before onFacebookInvite registers the dialog callback and before
        // onActivityResult forwards to it.
        this.callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_new_referral);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);
        }

        // The fragment is given the URL as it stands now, which may still be null (the invite
        // methods check for that). Later data reaches it through refreshFragment.
        ReferralInviteFragment fragment = ReferralInviteFragment.newInstance(getReferralUrl());
        // The class-name tag is what refreshFragment later uses to find this fragment again.
        getSupportFragmentManager().beginTransaction().replace(R.id.new_referral_fragment_container, fragment, ReferralInviteFragment.class.getName()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        // The share item always consumes the event. A failure in analytics is swallowed, and the
        // share intent starts only once share messages have loaded; otherwise the tap does
        // nothing.
        if (item.getItemId() == R.id.action_share) {
            try {
                com.talvafen.trove.common.analytics.tracker.AnalyticsTracker.getInstance().trackEvent("OtherSharePressed");
            } catch (Exception e) {
            }
            if (this.getShareMessages() != null) {
                // The generic invite intent reuses the Facebook share text together with the
                // referral URL.
                startActivity(ShareIntents.createInviteIntent(this, this.getShareMessages().getFacebook(), this.getReferralUrl()));
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Called when referral data is available, and pushes it into the already-attached fragment.
     */
    @Override
    public void onReferralReady() {
        refreshFragment();
    }

    /**
     * Replays at most one deferred invite or share action.
     */
    @Override
    public void onReferralRequested() {
        runPendingAction();
    }

    /**
     * This getter and the ones below return an empty string, an empty new list or null until the
     * presenter has a promo, so the fragment can render before loading ends.
     */
    @Override
    public String getReferralTitle() {
        return this.referralPresenter.getReferralPromo() == null ? "" : this.referralPresenter.getReferralPromo().getName();
    }

    @Override
    public String getDescription() {
        return this.referralPresenter.getReferralPromo() == null ? "" : this.referralPresenter.getReferralPromo().getSubtitle();
    }

    @Override
    public List<String> getCreditMessages() {
        return this.referralPresenter.getReferralPromo() == null ? new ArrayList<String>() : this.referralPresenter.getReferralPromo().getMessages();
    }

    @Override
    public String getReferralUrl() {
        return this.referralPresenter.getReferralUrl();
    }

    public ShareMessages getShareMessages() {
        // Returns null while no promo is loaded, so callers must check it, as
        // onOptionsItemSelected does.
        return this.referralPresenter.getReferralPromo() == null ? null : this.referralPresenter.getReferralPromo().getShareMessages();
    }

    @Override
    public String getTermsUrl() {
        return this.referralPresenter.getReferralPromo() == null ? "" : this.referralPresenter.getReferralPromo().getPromoTermsUrl();
    }

    /**
     * Finds the fragment by the tag set in onCreate and asks it to redraw. If the fragment is not
     * attached, or the tag maps to another type, nothing happens.
     */
    private void refreshFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ReferralInviteFragment.class.getName());

        if (fragment != null) {
            if (fragment instanceof ReferralInviteFragment) {
                ((ReferralInviteFragment)fragment).updateViews();
            }
        }
    }

    /**
     * Handles results for the Facebook dialog, the email invite and the share chooser. The checks
     * are independent ifs, so one result can reach more than one branch only if the codes overlap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Only RESULT_OK counts as success, so a cancelled email invite records no analytics and
        // shows no celebration.
        if (requestCode == inviteRequestCode) {
            if (resultCode == RESULT_OK) {
                onInviteSuccess();
            }
        }

        // The share chooser shows the celebration for any result code, including a cancel.
        if (requestCode == NewReferralActivity.shareRequestCode) {
            showCelebration();
        }
    }

    /**
     * After login the data is fetched again, and onReferralReady then refreshes the fragment.
     */
    @Override
    public void onLoginComplete() {
        this.referralPresenter.fetchReferralData(); // trigger a refresh of the view data
    }

    /**
     * Skipping login changes nothing on this screen.
     */
    @Override
    public void onLoginSkipped() {

    }

    /**
     * Checks the flags in a fixed order (app invite, then email invite, then share) and runs only
     * the first one set. For example, with both pendingAppInvite and pendingShare set, one call
     * runs the Facebook invite and leaves pendingShare for the next call.
     */
    private void runPendingAction() {
        if (this.pendingAppInvite) {
            this.pendingAppInvite = false;
            this.onFacebookInvite();
        } else if (this.pendingGoogleInvite) {
            this.pendingGoogleInvite = false;
            this.onEmailInvite();
        } else if (this.pendingShare) {
            this.pendingShare = false;
            this.onShare();
        }
    }

    /**
     * Defers by setting pendingAppInvite if the promo or URL is missing. If
     * AppInviteDialog.canShow() is false, nothing happens and no flag is set.
     */
    @Override
    public void onFacebookInvite() {
        if (this.referralPresenter.getReferralPromo() == null || this.referralPresenter.getReferralUrl() == null) {
            this.pendingAppInvite = true;
        } else {
            if (AppInviteDialog.canShow()) {
                // The invite links to the referral URL and uses a preview image URL taken from a
                // string resource.
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(getReferralUrl())
                        .setPreviewImageUrl(getString(R.string.new_referral_branch_og_image_url))
                        .build();

                final AppInviteDialog dialog = new AppInviteDialog(this);
                // Only onSuccess leads anywhere: it calls the activity's onInviteSuccess. Cancel
                // and error are ignored.
                dialog.registerCallback(this.callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        this.onInviteResult(result);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }

                    public void onInviteResult(AppInviteDialog.Result result) {
                        onInviteSuccess();
                    }
                });
                // Shown from the activity; the result returns through onActivityResult and
                // callbackManager.
                dialog.show(NewReferralActivity.this, content);
            }

        }
    }

    /**
     * Defers by setting pendingGoogleInvite if data is missing; otherwise starts the Google
     * AppInvite flow with the promo name as title.
     */
    @Override
    public void onEmailInvite() {
        if (this.referralPresenter.getReferralPromo() == null || this.referralPresenter.getReferralUrl() == null) {
            this.pendingGoogleInvite = true;
        } else {
            // Html.fromHtml turns the promo's HTML name and Google message into styled text, and
            // toString keeps only the plain text for the invite.
            Spanned subject = Html.fromHtml(this.referralPresenter.getReferralPromo().getName());
            Spanned message = Html.fromHtml(this.referralPresenter.getReferralPromo().getShareMessages().getGoogle());
            Intent intent = new AppInviteInvitation.IntentBuilder(subject.toString())
                    .setMessage(message.toString())
                    .setDeepLink(Uri.parse(getReferralUrl()))
                    .build();
            // The result comes back to onActivityResult under inviteRequestCode.
            startActivityForResult(intent, this.inviteRequestCode);
        }
    }

    /**
     * Records the invite in analytics, ignoring any exception so the celebration still shows, then
     * shows the celebration.
     */
    public void onInviteSuccess() {
        try {
            AnalyticsTracker.getInstance().trackCampaignEvent(AnalyticsEvent.INVITE_SENT, null);
            AnalyticsTracker.getInstance().trackEvent("InviteSuccess");
        } catch (Exception e) {
        }

        showCelebration();
    }

    /**
     * Looks up the views on each call, loads the animated image named by a string resource with a
     * static placeholder and a cross-fade, and sets the success text.
     */
    public void showCelebration() {
        ImageView iv = (ImageView) findViewById(R.id.image_view);
        TextView tv = (TextView) findViewById(R.id.celebrate_text);
        String imagePath = getString(R.string.kitty_animated_gif);

        Glide.with(this).load(imagePath).placeholder(R.drawable.kitty).crossFade().into(iv);
        tv.setText(R.string.celebrate_invite_success);
    }


    @Override
    public void onShare() {
        // This checks the URL on the referral itself, while the invite methods check
        // referralPresenter.getReferralUrl().
        if (this.referralPresenter.getReferralPromo() == null || this.referralPresenter.getReferralPromo().getReferralUrl() == null) {
            this.pendingShare = true;
        } else {
            Resources res = getResources();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Base email intent: the email share message, a space, then the referral URL.
            shareIntent.putExtra(Intent.EXTRA_TEXT, this.getShareMessages().getEmail() + " " + getReferralUrl());
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.invite_subject));
            shareIntent.setType("message/rfc822");

            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            PackageManager pm = getPackageManager();

            // Used only to query which installed apps accept plain-text sends. It is never started
            // itself.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // The chooser wraps the email-typed shareIntent. Targeted intents for the other apps
            // are added below as extra entries.
            Intent openInChooser = Intent.createChooser(shareIntent, res.getString(R.string.share_chooser_text));

            // For each activity that handles plain-text sends, the code checks its package name. A
            // package containing "android.email" narrows shareIntent to that package and attaches
            // the image URL as EXTRA_STREAM; if several match, the last one wins. Packages
            // matching the listed substrings get their own labeled intent, and all others are left
            // out of the extra entries.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                // Extract the label, append it, and repackage it in a LabeledIntent
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;

                if(packageName.contains("android.email")) {
                    shareIntent.setPackage(packageName);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(res.getString(R.string.invite_share_image_url)));
                } else if (packageName.contains("twitter") || packageName.contains("facebook") ||
                        packageName.contains("mms") || packageName.contains("android.gm") ||
                        packageName.contains("android.apps.plus")) {

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    // The text is chosen per app. For example, with SMS message "Join me" and URL
                    // u, an "mms" package gets "Join me: u", while a "twitter" package gets its
                    // message, a space, then u.
                    if (packageName.contains("twitter")) {
                        intent.putExtra(Intent.EXTRA_TEXT, this.getShareMessages().getTwitter() + " " + getReferralUrl());
                    } else if (packageName.contains("facebook")) {
                        // Facebook only gets the referral URL.
                        intent.putExtra(Intent.EXTRA_TEXT, getReferralUrl());
                    } else if (packageName.contains("mms")) {
                        intent.putExtra(Intent.EXTRA_TEXT, this.getShareMessages().getSms() + ": " + getReferralUrl());
                    } else if (packageName.contains("android.gm")) {
                        intent.putExtra(Intent.EXTRA_TEXT, this.getShareMessages().getEmail() + ": " + getReferralUrl());
                        intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.invite_subject));
                        intent.setType("message/rfc822");
                    } else if (packageName.contains("android.apps.plus")) {
                        intent.putExtra(Intent.EXTRA_TEXT, this.getShareMessages().getEmail() + ": " + getReferralUrl());
                    }

                    // Keeps the app's own label and icon so the extra entry looks like a normal
                    // chooser entry.
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }

            // convert intentList to array
            LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
            // EXTRA_INITIAL_INTENTS places the labeled intents in the chooser alongside the apps
            // matching shareIntent.
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

            // The result returns under shareRequestCode and triggers the celebration.
            startActivityForResult(openInChooser, NewReferralActivity.shareRequestCode);
        }
    }
}
