/*
 * Sends app analytics to several providers through one shared instance. Mixpanel and Flurry calls
 * run only after enableTracking sets the enabled flag, while Google Analytics, AppsFlyer,
 * Crashlytics and the BranchTracker data store get their calls regardless. initialize builds the
 * instance and wires up Mixpanel, the AppsFlyer key, the data store and a Google Analytics tracker
 * with advertising-id collection. Callers then reach it through getInstance. The activity
 * lifecycle hooks forward starts, stops, pauses and resumes to the providers, and stop ends the
 * data-store session, flushes Mixpanel and clears the flag so later gated calls do nothing.
 */
package com.talvafen.trove.common.analytics.tracker;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.OnMixpanelUpdatesReceivedListener;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.constants.AnalyticsFields;
import com.talvafen.trove.common.branch.session.BranchTracker;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.web.net.json.GsonFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnalyticsTracker provides an abstraction for the details of our tracking library.
 */

public class AnalyticsTracker {

    /**
     * Each initialize call replaces whatever instance was here before, and it stays null until the
     * first call.
     */
    private static AnalyticsTracker instance;
    private final static String TAG = AnalyticsTracker.class.getName();
    private static final Boolean DEBUG = false;

    /**
     * Wrappers made by addUpdateListener, kept so that removeUpdateListeners can unregister each
     * one from Mixpanel.
     */
    private ArrayList<OnMixpanelUpdatesReceivedListener> updateListeners = new ArrayList<OnMixpanelUpdatesReceivedListener>();


    private Context context;
    private MixpanelAPI mixpanel;
    /**
     * Gates most Mixpanel and Flurry calls. It is false until enableTracking runs and is set back
     * to false by stop. isEnabled and the unsynchronized lifecycle hooks read it without taking
     * the instance lock.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Gets super properties, user profiles, identified users and campaign events whether or not
     * tracking is enabled.
     */
    private BranchTracker dataStore;
    private Tracker tracker;

    /**
     * AnalyticsTraker provides an abstraction for the specific analytic provider.
     *  @param userId Long or null, not used here
     * @param applicationContext Context, the application context
     */
    AnalyticsTracker(Long userId, Context applicationContext) {
        // userId is accepted but never used. Only the context is kept, and it backs the Mixpanel,
        // Google Analytics, Flurry and AppsFlyer calls that need one.
        this.context = applicationContext;
        this.mixpanel = MixpanelAPI.getInstance(context, AppConstants.TERTIARY_API_KEY);
        AppsFlyerLib.setAppsFlyerKey(AppConstants.QUATERNARY_API_KEY);
        dataStore = new BranchTracker(applicationContext);
        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
        tracker.enableAdvertisingIdCollection(true);
    }

    /**
     * Initialize the analytics tracker with the userId and application context
     *
     * @param userId Long or null, the userId being tracked
     * @param context Context, application context  @return AnalyticsTraker
     */
    public synchronized static AnalyticsTracker initialize(Long userId, Context context) {
        // Each call builds a fresh instance whose enabled flag starts false, so enableTracking
        // must follow before Mixpanel or Flurry receive anything.
        instance = new AnalyticsTracker(userId, context);
        return AnalyticsTracker.getInstance();
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Flurry settings are applied before FlurryAgent.init, and the user id is set only when known.
     * The enabled flag is raised last, so gated calls stay off until init has run.
     */
    public synchronized void enableTracking(Long userId) {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setReportLocation(true);
        FlurryAgent.setVersionName("3.1.2");
        if (userId != null) {
            FlurryAgent.setUserId(userId.toString());
        }
        FlurryAgent.init(context, AppConstants.PRIMARY_API_KEY);
        enabled.set(true);

    }

    /**
     * Static, so it acts on the current shared instance and flushes its Mixpanel queue only while
     * tracking is enabled.
     */
    public static synchronized void flushAll() {
        if (AnalyticsTracker.getInstance().isEnabled()){
            AnalyticsTracker.getInstance().mixpanel.flush();

        }
    }

    /**
     * Provides the singleton instance of the AnalyticsTracker
     *
     * @return AnalyticsTracker, the singleton instance of the class
     */
    public static AnalyticsTracker getInstance() {
        // Returns null until initialize has run.
        synchronized (DEBUG) {
            return instance;
        }
    }

    /**
     * A Google Analytics screen view named after the activity is sent on every call. The Mixpanel
     * and Flurry event, with an activity property, follows only when enabled, and any exception
     * while building it is swallowed.
     */
    public synchronized void trackAppActive(String activityName) {
        tracker.setScreenName(activityName);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        if (enabled.get()) {
            try {
                EventProperties props = new EventProperties();
                props.put("activity", activityName);
                // Routed through trackEventWithProperties, which checks the flag again and also
                // flattens the activity property for Flurry.
                AnalyticsTracker.getInstance().trackEventWithProperties("AnalyticsEventAppDidBecomeActive", props);
            }
            catch (Exception ignored) {
            }
        }
    }

    public void setCustomerId(String userId) {
        AppsFlyerLib.setCustomerUserId(userId);
    }

    public void startAttribution(Context context) {
        AppsFlyerLib.sendTracking(context);
    }

    /**
     * Sends a Google Analytics product-detail screen view for one item, with the sub-category as
     * the action's list name. Any exception, such as from a null itemId or activity, is caught and
     * dropped, so no hit goes out and the caller carries on.
     */
    public void trackProductView(Activity activity, Long itemId, String name, String category, String subCategory) {
        try {
            com.google.android.gms.analytics.ecommerce.Product productBuilder = new com.google.android.gms.analytics.ecommerce.Product()
                    .setId(itemId.toString())
                    .setName(name)
                    .setCategory(category);

            com.google.android.gms.analytics.ecommerce.ProductAction actionBuilder = new com.google.android.gms.analytics.ecommerce.ProductAction("detail")
                    .setProductActionList(subCategory);

            com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder builder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
                    .addProduct(productBuilder).setProductAction(actionBuilder);

            tracker.setScreenName(activity.getClass().getSimpleName());
            tracker.send(builder.build());

        } catch (Exception ignored) {
        }

    }

    /**
     * Sends a purchase hit with price and currency. The currency code is set on the tracker
     * itself, so it also rides on later hits from this tracker until it is set again. Exceptions
     * are dropped as in trackProductView.
     */
    public void trackPurchase(Activity activity, Long orderId, String category, String transactionId, double pricePaid, java.util.Currency currency, Long itemId) {
        try {
            com.google.android.gms.analytics.ecommerce.Product productBuilder = new com.google.android.gms.analytics.ecommerce.Product()
                    .setId(orderId.toString())
                    .setName(category)
                    .setPrice(pricePaid)
                    .setCategory(transactionId);

            com.google.android.gms.analytics.ecommerce.ProductAction actionBuilder = new com.google.android.gms.analytics.ecommerce.ProductAction("purchase")
                    .setTransactionId(itemId.toString());

            com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder builder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
                    .addProduct(productBuilder).setProductAction(actionBuilder);

            tracker.setScreenName(activity.getClass().getSimpleName());
            tracker.set("&cu", currency.toString());
            tracker.send(builder.build());
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a checkout hit that uses the payment method's string form as the checkout option, and
     * sets the tracker-wide currency the same way trackPurchase does. Any failure is dropped.
     */
    public void trackCheckout(Activity activity, Long orderId, String category, PaymentMethod method, double pricePaid, java.util.Currency currency, int checkoutStep) {
        try {
            com.google.android.gms.analytics.ecommerce.Product productBuilder = new com.google.android.gms.analytics.ecommerce.Product()
                    .setId(orderId.toString())
                    .setName(category)
                    .setPrice(pricePaid);

            com.google.android.gms.analytics.ecommerce.ProductAction actionBuilder = new com.google.android.gms.analytics.ecommerce.ProductAction("checkout")
                    .setCheckoutStep(3)
                    .setCheckoutOptions(method.toString());

            com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder builder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
                    .addProduct(productBuilder).setProductAction(actionBuilder);

            tracker.setScreenName(activity.getClass().getSimpleName());
            tracker.set("&cu", currency.toString());
            tracker.send(builder.build());
        } catch (Exception ignored) {
        }
    }

    /**
     * Track the given event with the analytics framework
     *
     * @param event String, the event to track
     */

    public synchronized void trackEvent(String event) {
        // Mixpanel gets the bare event name with no properties, and Flurry gets the same name.
        // Nothing happens while disabled.
        if (enabled.get()) {
            mixpanel.track(event, null);
            FlurryAgent.logEvent(event);
        }
    }

    /**
     * Track the given event with the given data with the analytics framework
     *
     * @param event String, the event to track
     * @param props JSONObject, the properties of the event being tracked
     */

    public synchronized void trackEventWithProperties(String event, JSONObject props) {
        //JSONObject should be any type of JSONObject
        if (enabled.get()) {
            // Mixpanel takes the JSON object as it is. Flurry takes only a string map, so each key
            // is copied across through getString.
            mixpanel.track(event, props);
            Map<String, String> paramMap = new HashMap<String, String>();
            Iterator<String> iter = props.keys();

            while (iter.hasNext()) {
                try {
                    String key;
                    key = iter.next();
                    // A key whose value getString rejects throws JSONException, which is logged
                    // and leaves that key out, while the other keys still reach Flurry.
                    Object value = props.getString(key);
                    paramMap.put(key, (String)value);
                } catch (JSONException e) {
                    Logger.logException(e, "[sendEvent] " + e.getMessage());
                }
            }
            FlurryAgent.logEvent(event, paramMap);
        }

    }

    /**
     * Registration with Mixpanel is gated, but the properties are merged into the data store on
     * every call.
     */
    public synchronized void registerSuperProperties(JSONObject superProperties) {
        if (enabled.get()) {
            mixpanel.registerSuperProperties(superProperties);
        }
        dataStore.mergeMetadata(superProperties);
    }

    /**
     * Converts any object to JSON with GsonFactory and registers the result as super properties,
     * so its fields reach the data store and, when enabled, Mixpanel.
     */
    public synchronized <T> void registerObjectProperties(T objectProperties) {
        JSONObject superProperties = GsonFactory.toJsonObject(objectProperties);
        registerSuperProperties(superProperties);
    }

    /**
     * When getPeople returns null, the setOnce call is skipped rather than failing.
     */
    public synchronized void setPeopleOnce(JSONObject people) {
        if (enabled.get()) {
            MixpanelAPI.People mixpanelPeople = mixpanel.getPeople();
            if (mixpanelPeople != null) {
                mixpanelPeople.setOnce(people);
            }
        }
    }

    public synchronized void incrementPeopleProperty(String property, double amount) {
        if (enabled.get()) {
            MixpanelAPI.People mixpanelPeople = mixpanel.getPeople();
            if (mixpanelPeople != null) {
                mixpanelPeople.increment(property, amount);
            }
        }
    }

    /**
     * Builds a Mixpanel people record from the profile object plus the $email, $first_name and
     * $last_name keys. A JSONException on any put is ignored, which keeps the keys added before
     * it. The record goes to Mixpanel only when enabled, but the profile is still registered as
     * super properties, and the user is tagged in Crashlytics and the data store either way.
     */
    public synchronized <T> void setUserProfile(Long userId, String firstName, String lastName, String emailAddress, T userProfile) {
        JSONObject userObj = GsonFactory.toJsonObject(userProfile);
        try {
            userObj.put("$email", emailAddress);
            userObj.put("$first_name", firstName);
            userObj.put("$last_name", lastName);
        }
        catch (JSONException ignore) {}
        if (enabled.get()) {
            mixpanel.getPeople().set(userObj);
        }
        registerObjectProperties(userProfile);
        Crashlytics.setUserIdentifier(userId.toString());
        Crashlytics.setUserName(firstName);
		Crashlytics.setString("UserId", userId.toString());
		Crashlytics.setString("DisplayName", firstName);


        dataStore.track(userId, userObj);

    }

    /**
     * With createAlias the id goes through mixpanel.alias, and otherwise mixpanel.identify
     * switches to it. In both cases the people profile is bound to the id and stamped with id and
     * user_id, and all Flurry and Mixpanel steps need tracking enabled.
     */
    public synchronized void identifyUser(Long userId, boolean createAlias) {
        if (enabled.get()) {
            FlurryAgent.setUserId(userId.toString());
            if (createAlias){
                mixpanel.alias(userId.toString(), null);
            }else {
                mixpanel.identify(userId.toString());
            }

            MixpanelAPI.People people = mixpanel.getPeople();
            people.identify(userId.toString());
            people.set("id", userId.toString());
            people.set("user_id", userId.toString());
        }

        // AppsFlyer, the Google Analytics user id, Crashlytics and the data store are tagged even
        // while tracking is disabled.
        AppsFlyerLib.setAppUserId(userId.toString());
        tracker.set("&uid", userId.toString());
        Crashlytics.setUserIdentifier(userId.toString());
        Crashlytics.setString("UserId", userId.toString());
        dataStore.logEventWithId(userId);

    }

    public synchronized void trackCampaignEvent(String action, JSONObject data) {
        // A null data object is replaced by an empty one, so the event still goes out with no
        // values.
        JSONObject eventProps = data != null ? data : new EventProperties();
        Map<String, String> values = new HashMap<String, String>();
        Iterator<String> iter = eventProps.keys();
        // The JSON is flattened into a string map for AppsFlyer. Keys that getString rejects are
        // logged and skipped.
        while (iter.hasNext()) {
            try {
                String key = iter.next();
                Object value = eventProps.getString(key);
                values.put(key, (String)value);
            } catch (JSONException e) {
                Logger.logException(e, "[sendCampaignEvent] " + e.getMessage());
            }
        }
        AppsFlyerLib.trackEvent(context, action, values);

        // Revenue is charged to the Mixpanel profile only when the flattened map holds the revenue
        // field and tracking is enabled. The value is parsed as a double, so "12.50" records a
        // charge of 12.5.
        if (values.containsKey(AnalyticsFields.REVENUE) && enabled.get()){
            mixpanel.getPeople().trackCharge(Double.parseDouble(values.get(AnalyticsFields.REVENUE).toString()), null);
        }
        // The Google Analytics event always has category Achievement and the action as its action.
        // The data store gets the original JSON object, not the string map.
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Achievement").setAction(action).build());

        dataStore.sendEvent(action, eventProps);
    }

    /**
     * Marks the Mixpanel profile as push-registered, stores messageType as the push registration
     * id, and flushes straight away. Any exception is logged rather than thrown.
     */
    public synchronized void registerPush(Long userId, String messageType) {
        if (enabled.get()) {
            try {
                MixpanelAPI.People people = mixpanel.getPeople();
                people.identify(userId.toString());
                people.set("gcm_registered", true);
                people.setPushRegistrationId(messageType);
                mixpanel.flush();

            } catch (Exception e){
                Logger.logException(e, e.getMessage());
            }
        }
    }

    /**
     * Wraps the callback so that each Mixpanel update first joins any available experiment and
     * then notifies the caller. The wrapper is kept in updateListeners because only the wrapper,
     * not the callback, can be unregistered.
     */
    public void addUpdateListener(final UpdateCallback callback) {
        OnMixpanelUpdatesReceivedListener updatesListener = new OnMixpanelUpdatesReceivedListener() {
            @Override
            public void onMixpanelUpdatesReceived() {
                AnalyticsTracker.this.mixpanel.getPeople().joinExperimentIfAvailable();
                callback.onUpdatesReceived();
            }
        };
        updateListeners.add(updatesListener);
        mixpanel.getPeople().addOnMixpanelUpdatesReceivedListener(updatesListener);
    }

    /**
     * Unregisters every wrapper added since the last call and then empties the list, so a second
     * call finds nothing to remove.
     */
    public void removeUpdateListeners() {
        for (OnMixpanelUpdatesReceivedListener listener: updateListeners){
            mixpanel.getPeople().removeOnMixpanelUpdatesReceivedListener(listener);
        }
        updateListeners.clear();
    }

    /**
     * Pending Mixpanel data is flushed before asking for a survey. Nothing happens when tracking
     * is disabled or getPeople returns null.
     */
    public synchronized void showSurvey(Activity context) {
        if (enabled.get()) {
            MixpanelAPI.People people = mixpanel.getPeople();
            if (people != null) {
                mixpanel.flush();
                people.showSurveyIfAvailable(context);
            }
        }
    }

    /**
     * Same order as showSurvey: flush first, then show an in-app notification if one is available.
     */
    public synchronized void showNotification(Activity context) {
        if (enabled.get()) {
            MixpanelAPI.People people = mixpanel.getPeople();
            if (people != null) {
                mixpanel.flush();
                people.showNotificationIfAvailable(context);
            }
        }
    }

    /**
     * Terminate any analytics services
     */

    public synchronized void stop() {
        // The data-store session ends whether or not tracking was enabled. Mixpanel is flushed
        // before the flag drops, because the flush is itself gated on the flag.
        dataStore.endSession();
        if (enabled.get()) {
            mixpanel.flush();
        }
        enabled.set(false);
    }

    /**
     * Only fetches the Mixpanel instance for this activity's context with the same key. The result
     * is not stored, and the mixpanel field keeps the instance from the constructor.
     */
    public void initMixpanel(Activity activity) {
        MixpanelAPI.getInstance(activity, AppConstants.TERTIARY_API_KEY);
    }

    public void onActivityPaused(Activity parentActivity) {
        AppsFlyerLib.onActivityPause(parentActivity);
    }

    /**
     * Every resume also records a screen view through trackAppActive. The Flurry page view needs
     * tracking enabled.
     */
    public void onActivityResumed(Activity activity) {
        AppsFlyerLib.onActivityResume(activity);
        trackAppActive(activity.getClass().getSimpleName());
        if (enabled.get()) {
            FlurryAgent.onPageView();
        }
    }

    /**
     * Google Analytics activity reporting runs on every start. The Flurry session opens only while
     * enabled.
     */
    public void onActivityStarted(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
        if (enabled.get()) {
            FlurryAgent.onStartSession(activity, AppConstants.PRIMARY_API_KEY);
        }
    }
    /**
     * The matching stop report always goes to Google Analytics, and the Flurry session is ended
     * only while enabled.
     */
    public void onActivityStopped(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
        if (enabled.get()) {
            FlurryAgent.onEndSession(activity);
        }
    }

}
