/*
 * Decides where the app goes on launch and then finishes itself. Three inputs settle separately:
 * the Branch session callback, which may leave a pending welcome fragment or discovery intent; an
 * optional selling-status request; and an AnalyticsEvent or login completion that sets
 * readyToRoute, with a 1500 ms timeout for a Branch session that never answers. Each of them calls
 * routeToDestination, which waits for readyToRoute and settled selling status, then tries Branch
 * targets, deep links, selling actions and a tweak-chosen tab in that order. A Google invite, from
 * the launch intent or a local broadcast, instead reopens the invite's link and finishes.
 */
package com.talvafen.trove.activity;

import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.activity.buyingselling.SellingTreasuresActivity;
import com.talvafen.trove.activity.destination.ActivityTab;
import com.talvafen.trove.activity.discovery.DiscoveryQuestionsActivity;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.activity.market.TreasuresByCategoryActivity;
import com.talvafen.trove.activity.messaging.ConversationsActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.lifecycle.AnalyticsEvent;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.branch.data.DiscoveryQuestionBranchData;
import com.talvafen.trove.common.branch.data.ReferralData;
import com.talvafen.trove.common.branch.json.BranchJsonConverter;
import com.talvafen.trove.common.branch.session.BranchTracker;
import com.talvafen.trove.common.branch.type.BranchType;
import com.talvafen.trove.common.location.LocationController;
import com.talvafen.trove.common.location.LocationListener;
import com.talvafen.trove.common.location.LocationRequestConfig;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.ids.LeadingLongParser;
import com.talvafen.trove.data.ids.OffsetIdConverter;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.fragment.referral.ReferralWelcomeFragment;
import com.talvafen.trove.task.WeakActivityTask;
import com.talvafen.trove.web.listing.ActionRequired;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Hosts the ReferralWelcomeFragment in R.id.appstart_container and gets its finish callback
 * through the WelcomeHost interface.
 */
public class AppStartActivity extends BaseActivity implements ReferralWelcomeFragment.WelcomeHost {

    /**
     * Returned by getLogTag and used as the prefix of log lines written by the Branch callback.
     */
    private String className = AppStartActivity.class.getName();
    /**
     * Discovery screen intent built by the Branch callback; routeToDestination starts it only
     * while discoveryResolved is true.
     */
    Intent pendingStartIntent = null;
    /**
     * Welcome fragment built by the Branch callback for a welcome referral; routeToDestination
     * consumes it at most once and clears it whether or not it gets shown.
     */
    Fragment pendingFragment = null;
    /**
     * Created anew on every onStart and unregistered in onStop.
     */
    private BroadcastReceiver deepLinkReceiver = null;

    /**
     * Bundle key under which resolvingGoogleReferral survives recreation of the activity.
     */
    private String resolvingKey = "args_resolving_google_referral";
    /**
     * While set, the selling-status success path, onEventMainThread and the Branch attribution
     * start all hold back.
     */
    private boolean resolvingGoogleReferral = false;
    /**
     * Starts true so nothing routes before onStart decides whether selling status is needed; it
     * turns false when the request answers either way or when the request is skipped.
     */
    private boolean sellingStatusLoading = true;
    /**
     * Last selling-status response; it stays null when the request fails or is skipped, which
     * turns off the selling branch of routeToDestination.
     */
    private ActionRequired sellingStatus;

    /**
     * Mixpanel integer tweaks that ActivityTab.fromId maps to the start tab for first and
     * returning launches; both default to 0.
     */
    private Tweak<Integer> firstLaunchTweak = MixpanelAPI.intTweak("tweak_first_launch_activity", 0);
    private Tweak<Integer> returnUserLaunchTweak = MixpanelAPI.intTweak("tweak_return_user_launch_activity", 0);
    @SuppressWarnings(value = "unused")
    private Tweak<Long> categoryIdTweak = MixpanelAPI.longTweak("tweak_extra_treasure_category_id", 0L);
    @SuppressWarnings(value = "unused")
    private Tweak<String> categoryNameTweak = MixpanelAPI.stringTweak("tweak_extra_treasure_category_name", null);

    /**
     * Driven only through the lifecycle forwards below; its listener drops every location update.
     */
    private LocationController locationHelper;

    /**
     * Set when the Branch callback runs markBranchReady; only onEventMainThread checks it before
     * routing.
     */
    private AtomicBoolean branchReady = new AtomicBoolean(false);
    private AtomicBoolean inviteChecked = new AtomicBoolean(false);
    /**
     * True only when the Branch callback left a pending fragment or intent; it gates both of those
     * in routeToDestination.
     */
    private AtomicBoolean discoveryResolved = new AtomicBoolean(false);
    /**
     * First gate of routeToDestination; set only by onEventMainThread and onLoginComplete.
     */
    private AtomicBoolean readyToRoute = new AtomicBoolean(false);

    /**
     * Bound to the Looper of the thread that constructs the activity; it carries the routing
     * timeout.
     */
    final Handler handler = new Handler();

    public AppStartActivity() {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Location updates are ignored here
            }
        };
        // The location request asks for priority 100; updates arrive but the listener above
        // ignores them.
        LocationRequestConfig config = new LocationRequestConfig();
        config.setPriority(Integer.valueOf(100));
        locationHelper = new LocationController(listener, this, config);
        AppStartHook.run();
    }

    @Override
    public String getLogTag() {
        return this.className;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_appstart);

        // Lets the location controller restore its own state from the same bundle it writes in
        // onSaveInstanceState.
        locationHelper.onCreate(b);

        // Only a fresh launch inspects the launch intent for an invite; a recreated activity
        // restores the flag instead, so the same invite is not handled twice.
        if (b == null) {
            Intent intent = getIntent();
            if (AppInviteReferral.hasReferral(intent)) {
                resolvingGoogleReferral = true;
                handleInviteIntent(intent);
            }
        } else {
            resolvingGoogleReferral = b.getBoolean(resolvingKey, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        TroveApplication.getInstance().startSyncThread();

        // When no invite reminder can be shown, selling status is not fetched, so the loading flag
        // is cleared here to let routing proceed.
        if (SessionManager.canShowInviteReminder()) {
            fetchSellingStatus(this);
        } else {
            this.sellingStatusLoading = false;
        }

        // Both steps run on every start, so coming back to this activity re-registers the
        // receiver, reinitialises the Branch session and posts a new timeout.
        registerDeepLinkReceiver();
        startBranchAndTimeout();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationHelper.onResume();
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        locationHelper.onConnected(bundle);
    }

    @Override
    public void onPause() {
        // Location updates are paused before the base class pauses, the reverse of the order used
        // in onResume.
        locationHelper.onPause();
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the intent; routeToDestination reads getIntent().getData() when it next
        // runs, so a newer link counts only if routing has not happened yet.
        setIntent(intent);
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart so the receiver listens only while the activity
        // is started.
        unregisterDeepLinkReceiver();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        locationHelper.onSaveInstanceState(b);
        // onCreate reads this flag back under the same key after recreation.
        b.putBoolean(resolvingKey, resolvingGoogleReferral);
    }

    private void registerDeepLinkReceiver() {
        // Invite referrals delivered as local broadcasts get the same handling as an invite in the
        // launch intent; other broadcasts with this action are ignored.
        deepLinkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppInviteReferral.hasReferral(intent)) {
                    handleInviteIntent(intent);
                }
            }
        };

        IntentFilter filter = new IntentFilter(getString(R.string.action_deep_link));
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(deepLinkReceiver, filter);
    }

    private void unregisterDeepLinkReceiver() {
        // Guards the call for a stop that comes before any onStart has created a receiver.
        if (deepLinkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(deepLinkReceiver);
        }
    }

    private static void fetchSellingStatus(AppStartActivity activity) {
        // The weak reference lets the activity be collected while the request is pending;
        // callbacks for a collected activity do nothing.
        final WeakReference<AppStartActivity> activityRef = new WeakReference<>(activity);
        Response.Listener<ActionRequired> listener = new Response.Listener<ActionRequired>() {
            @Override
            public void onResponse(ActionRequired response) {
                AppStartActivity activity = activityRef.get();
                if (activity != null) {
                    activity.sellingStatus = response;
                    activity.sellingStatusLoading = false;
                    // A success that arrives while the invite flag is set stores the result
                    // without routing.
                    if (!activity.resolvingGoogleReferral) {
                        activity.routeToDestination();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppStartActivity activity = activityRef.get();
                if (activity != null) {
                    // The error path settles the flag and routes whatever the invite flag says;
                    // sellingStatus keeps its previous value, which is null on a first fetch.
                    activity.sellingStatusLoading = false;
                    activity.routeToDestination();
                }
            }
        };

        TroveApplication.getInstance().getWebComponent().getTreasureWebService().requestSellingStatus(listener, errorListener);
    }

    /**
     * Stores the invitation id only when AppInviteReferral.isOpenedFromPlayStore allows it, then reopens the invite's
     * deep link as a view intent and finishes. The flag is cleared before leaving.
     */
    private void handleInviteIntent(Intent intent) {
        // Called for the launch intent from onCreate and for local deep-link broadcasts from the
        // receiver.
        String invitationId = AppInviteReferral.getInvitationId(intent);
        if (AppInviteReferral.isOpenedFromPlayStore(intent)) {
            TroveApplication.getInstance().getDataComponent().getInvitationStore().setInvitationId(invitationId);
        }

        String deepLinkUrl = AppInviteReferral.getDeepLink(intent);
        Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
        resolvingGoogleReferral = false;
        startActivity(deepLinkIntent);
        finish();
    }

    /**
     * Opens the routing gate outside invite handling. It routes now only if selling status has
     * settled and Branch already answered; otherwise the selling-status answer, the Branch callback
     * or the timeout routes later.
     */
    public void onEventMainThread(AnalyticsEvent e) {
        if (!resolvingGoogleReferral) {
            readyToRoute.set(true);
            // Only this entry point waits for branchReady; routeToDestination does not check it,
            // so onLoginComplete and the timeout can route before Branch answers.
            if (!sellingStatusLoading) {
                if (branchReady.get()) {
                    routeToDestination();
                }
            }
        }
    }

    /**
     * The 1500 ms task routes even if Branch never answers. Like every other call, it does nothing
     * before readyToRoute is set and selling status has settled.
     */
    private void startBranchAndTimeout() {
        // isFirstLaunch is read before any routing, because every routing target except the
        // selling screens marks the launch as done.
        initBranchSession(new WeakReference<>(this),
                          TroveApplication.getInstance().getDataComponent().getLaunchTracker().isFirstLaunch());
        handler.postDelayed(new WeakActivityTask<AppStartActivity>(this) {
            @Override
            public void execute() {
                AppStartActivity activity = getActivity();
                // If a welcome fragment is already showing, the timeout leaves routing to
                // onWelcomeFinished.
                if (activity.getSupportFragmentManager().findFragmentByTag(ReferralWelcomeFragment.getFragmentTag()) == null) {
                    activity.routeToDestination();
                }
            }
        }, 1500);

    }

    /**
     * Static with a weak reference so the pending Branch callback does not hold the activity;
     * every path through onInitFinished that gets past its guard calls markBranchReady and then
     * routeToDestination.
     */
    private static void initBranchSession(WeakReference<AppStartActivity> activityRef, boolean firstLaunch) {
        Branch.BranchReferralInitListener callback = new Branch.BranchReferralInitListener() {

            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                AppStartActivity activity = activityRef.get();
                // Returning here leaves branchReady false, so onEventMainThread will not route on
                // the strength of this session.
                if (activity == null || activity.isFinishing() || activity.isPaused()) {
                    return;
                }

                // Attribution starts only outside invite handling.
                if (!activity.resolvingGoogleReferral) {
                    AnalyticsTracker.getInstance().startAttribution(activity.getApplicationContext());
                }

                if (error == null) {
                    try {

                        // A link without branch_type carries no in-app target, so routing falls
                        // through to deep links and the defaults.
                        if (!referringParams.has("branch_type")) {
                            markBranchReady(false);
                            activity.routeToDestination();
                            return;
                        }

                        // The numeric code picks the target; a type with no case below sets
                        // neither pending field, and a null type throws in the switch and lands in
                        // the catch.
                        BranchType type = BranchType.fromCode(referringParams.getInt("branch_type"));
                        DiscoveryQuestionBranchData branchData;
                        Intent intent;
                        switch (type) {
                            case WELCOME_REFERRAL:
                                // The welcome fragment is built only when no invite reminder can
                                // be shown; otherwise this case sets neither pending field.
                                if (!SessionManager.canShowInviteReminder()) {
                                    ReferralData data = BranchJsonConverter.parse(referringParams, ReferralData.class);
                                    activity.pendingFragment =
                                        ReferralWelcomeFragment.newInstance(data.getSenderUserId(),
                                                                               data.getSenderName(),
                                                                               data.getSenderProfileUrl(),
                                                                               data.getReferralAmount(),
                                                                               data.getTitle(),
                                                                               data.getSubtitle(),
                                                                               data.getPromoId());

                                }
                                break;
                            case DISCOVERY_QUESTION:
                                branchData = BranchJsonConverter.parse(referringParams, DiscoveryQuestionBranchData.class);

                                // discoveryResolved is set here before the intent exists, and set
                                // again at the shared check below.
                                markBranchReady(true);

                                intent = DiscoveryQuestionsActivity.createIntentWithId(TroveApplication.getAppContext(), branchData.getDiscoveryQuestionId());
                                // NEW_TASK is required because routeToDestination starts this
                                // intent from the application context rather than from the
                                // activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                activity.pendingStartIntent = intent;
                                break;
                        }

                        // Example: a WELCOME_REFERRAL link while canShowInviteReminder() is true
                        // builds nothing, so this check fails, markBranchReady(false) runs at the
                        // end and routing ignores the Branch data.
                        if (activity.pendingFragment != null || activity.pendingStartIntent != null) {
                            markBranchReady(true);
                            activity.routeToDestination();
                            return;
                        }

                    } catch (Exception e) {
                        // A parse or lookup failure routes without Branch targets; afterwards
                        // control still reaches the final markBranchReady(false) and
                        // routeToDestination below.
                        markBranchReady(false);
                        activity.routeToDestination();
                        Logger.logException(e, activity.className + "[onInitFinished] ");
                    }
                } else {
                    // A Branch error is only logged; the code below then treats the session as
                    // answered with no target.
                    String message = error.getMessage();
                    Logger.info(activity.className + "[onInitFinished] ", message);
                }

                markBranchReady(false);
                activity.routeToDestination();
            }

            // Applies the same guard as onInitFinished, then records whether Branch left a target
            // before marking Branch as answered.
            private void markBranchReady(boolean b) {
                AppStartActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing() || activity.isPaused()) {
                    return;
                }

                activity.discoveryResolved.set(b);
                activity.branchReady.set(true);
            }
        };

        AppStartActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isPaused()) {
            // The session gets the launch intent's data URI, which is null for a plain launch.
            BranchTracker.getBranch(activity)
                    .initSession(callback, firstLaunch, activity.getIntent().getData(), activity);
        }
    }

    @Override
    public void onLoginComplete() {
        // This is the id that handleInviteIntent stores for invites where isOpenedFromPlayStore
        // was true; it is reported as installed here.
        String inviteId = TroveApplication.getInstance().getDataComponent().getInvitationStore().getInvitationId();
        if (inviteId != null) {
            AppInvite.AppInviteApi.updateInvitationOnInstall(getApiClient(), inviteId);
        }

        // Login opens the gate and routes directly, without waiting for branchReady.
        readyToRoute.set(true);
        routeToDestination();
    }

    @Override
    public void onWelcomeFinished() {
        // Finishing or skipping the welcome only triggers routing.
        routeToDestination();
    }

    /**
     * Tries targets in priority order and stops at the first one that starts. Nothing happens
     * until readyToRoute is set and selling status has settled. Any exception, such as a link with
     * no host or no path segments, falls back to the category screen.
     */
    private void routeToDestination() {

        try {
            if (!readyToRoute.get() || sellingStatusLoading || isFinishing()) {
                return;
            }

            // The data is read at routing time, so a link set by onNewIntent before routing is
            // honoured.
            Intent launchIntent = getIntent();
            Uri deepLinkData = launchIntent.getData();

            // Branch targets come before everything else, but only when markBranchReady(true)
            // recorded them.
            if (discoveryResolved.get()) {

                // Show referral if available
                if (pendingFragment != null) {
                    // When a welcome fragment is already attached, the pending one is dropped and
                    // routing goes on to the other targets.
                    if (getSupportFragmentManager().findFragmentByTag(ReferralWelcomeFragment.getFragmentTag()) == null) {
                        Fragment fragment = pendingFragment;
                        pendingFragment = null;
                        getSupportFragmentManager().beginTransaction()
                                                   .replace(R.id.appstart_container, fragment, ReferralWelcomeFragment.getFragmentTag())
                                                   .commit();
                        pendingFragment = null;
                        // The activity stays open under the welcome; onWelcomeFinished routes
                        // again, and with pendingFragment cleared that call moves on to the next
                        // targets.
                        return;

                    } else {
                        pendingFragment = null;
                    }
                }

                // discovery activity - only from branch session
                if (pendingStartIntent != null) {
                    // The intent carries NEW_TASK from the Branch callback, which allows starting
                    // it from the application context.
                    TroveApplication
                        .getAppContext()
                        .startActivity(pendingStartIntent);
                    finish();
                    return;
                }
            }

            // deep link item view
            if (deepLinkData != null && (deepLinkData.getHost().toLowerCase().contains("trve.co") || deepLinkData.getHost().equals("treasures"))) {
                Intent intent = new Intent(this, ItemDetailsActivity.class);
                Long remoteTreasureId = OffsetIdConverter.decodeLeadingId(deepLinkData.getLastPathSegment());
                intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, remoteTreasureId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                TroveApplication.getInstance().getDataComponent().getLaunchTracker().markLaunched();
                startWithBackStack(intent);
                finish();
                return;
            }

            // Same item screen for the app's http host with first segment "treasure"; this branch
            // also clears the task before starting.
            if (deepLinkData != null && deepLinkData.getHost().toLowerCase().contains(getString(R.string.deep_link_http_host)) && deepLinkData.getPathSegments().get(0).equals("treasure")) {

                Intent intent = new Intent(this, ItemDetailsActivity.class);
                Long remoteTreasureId = OffsetIdConverter.decodeLeadingId(deepLinkData.getLastPathSegment());
                intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, remoteTreasureId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                TroveApplication.getInstance().getDataComponent().getLaunchTracker().markLaunched();
                startWithBackStack(intent);
                finish();
                return;
            }

            // deep link category view
            if (deepLinkData != null && deepLinkData.getHost().toLowerCase().contains(getString(R.string.deep_link_http_host)) && deepLinkData.getPathSegments().get(0).equals("browse")) {

                Intent intent = new Intent(this, TreasuresByCategoryActivity.class);
                Long remoteCategoryId = LeadingLongParser.parseLeadingLong(deepLinkData.getLastPathSegment());
                intent.putExtra(AppConstants.REMOTE_CATEGORY_ID_KEY, remoteCategoryId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TroveApplication.getInstance().getDataComponent().getLaunchTracker().markLaunched();
                startWithBackStack(intent);
                finish();
                return;
            }

            // deep link user profile
            if (deepLinkData != null && deepLinkData.getHost().toLowerCase().contains(getString(R.string.deep_link_http_host)) && deepLinkData.getPathSegments().get(0).equals("users")) {

                Intent intent = UserProfileActivity.createIntent(Long.valueOf(LeadingLongParser.parseLeadingLong(deepLinkData.getLastPathSegment())), TroveApplication.getAppContext());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                TroveApplication.getInstance().getDataComponent().getLaunchTracker().markLaunched();
                startWithBackStack(intent);
                finish();
                return;
            }

            // deep link inbox
            if (deepLinkData != null && deepLinkData.getHost().toLowerCase().contains(getString(R.string.deep_link_http_host)) &&
                deepLinkData.getPathSegments().get(0).equals("chat") &&
                deepLinkData.getLastPathSegment().equals("inbox")) {

                Intent intent = ConversationsActivity.createIntent((Context) this);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                TroveApplication.getInstance().getDataComponent().getLaunchTracker().markLaunched();
                startWithBackStack(intent);
                finish();
                return;
            }

            // With no deep link, pending selling actions come next: a count of exactly 1 opens
            // that treasure's selling details and any other non-zero count opens the selling list,
            // while a null response or a null or 0 count skips this.
            if (sellingStatus != null && sellingStatus.getActionRequiredTreasureCount() != null && sellingStatus.getActionRequiredTreasureCount() != 0) {
                Intent intent;
                if (sellingStatus.getActionRequiredTreasureCount() == 1) {
                    intent = new Intent(this, SellingDetailsActivity.class);
                    intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, sellingStatus.getActionRequiredTreasureId());
                } else {
                    intent = new Intent(this, SellingTreasuresActivity.class);
                }

                startWithBackStack(intent);
                finish();
                return;
            }


            // Otherwise the tweak for a first or a returning launch picks the tab through
            // ActivityTab.fromId.
            if (TroveApplication.getInstance().getDataComponent().getLaunchTracker().isFirstLaunch()) {
                launchDestination(ActivityTab.fromId(firstLaunchTweak.get()));
            } else {
                launchDestination(ActivityTab.fromId(returnUserLaunchTweak.get()));
            }
        } catch (Exception ex) {
            // The fallback is the category screen, started without the back stack that
            // startWithBackStack builds.
            Intent intent = new Intent(this, TreasuresByCategoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            TroveApplication.getInstance().getDataComponent().getLaunchTracker().markLaunched();
            startActivity(intent);
            finish();
            return;
        }
    }

    private void startWithBackStack(Intent intent) {
        // The category screen sits under the target, so Back from a deep-linked screen returns to
        // categories instead of leaving the app.
        Intent categoriesIntent = new Intent(this, TreasuresByCategoryActivity.class);
        categoriesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder.create(this)
                        .addNextIntent(categoriesIntent)
                        .addNextIntent(intent)
                        .startActivities();
    }

    private void launchDestination(ActivityTab tab) {
        // Each known tab builds its intent; any other tab only logs, so nothing starts and the
        // activity is not finished.
        Intent intent = null;

        // A null tab throws in the switch, which the catch in routeToDestination turns into the
        // category fallback.
        switch (tab) {
            case MARKET:
                intent = new Intent(this, TreasuresByCategoryActivity.class);
                break;
            case DISCOVERY:
                intent = DiscoveryQuestionsActivity.createIntent((Context) this);
                break;
            case BLOG:
                intent = WebViewActivity.createIntent(this, getResources().getString(R.string.blog_url), true, true);
                break;
            case CONVERSATIONS:
                intent = ConversationsActivity.createIntent((Context) this);
                break;
            default:
                Logger.info("Unknown Activity Type " + tab.toString());
        }

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The launch is marked here, so later launches use the returning-user tweak.
            TroveApplication.getInstance().getDataComponent().getLaunchTracker().markLaunched();
            startActivity(intent);
            finish();
        }
    }
}
