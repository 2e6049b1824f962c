/*
 * Starts the app process. It brings up crash reporting, monitoring and libraries, builds the
 * single DataAccessManager and WebServiceLocator, and initializes auth with the web component.
 * initializeSubsystems then creates the database helper, registers six EventBus handlers as sticky
 * subscribers, and sets up analytics and the referral cache. It can be run again, since it
 * unregisters the previous handlers before registering new ones. Static accessors expose the
 * instance and application context, and getToken reads the stored auth token.
 */
package com.talvafen.trove.appstart;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.alexbbb.uploadservice.UploadService;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.firebase.client.Firebase;
import com.newrelic.agent.android.NewRelic;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.appstart.init.ContextStartupInitializer;
import com.talvafen.trove.appstart.init.StartupConfigurator;
import com.talvafen.trove.appstart.init.StartupInitializer;
import com.talvafen.trove.appstart.tasks.AppStartTask;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.referral.ReferralPresenter;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.db.models.DaoMaster;
import com.talvafen.trove.event.handler.PersistenceHandler;
import com.talvafen.trove.event.handler.ReadyDispatcher;
import com.talvafen.trove.event.handler.ReferralHandler;
import com.talvafen.trove.event.handler.RegistrationHandler;
import com.talvafen.trove.event.handler.TreasureHandler;
import com.talvafen.trove.event.handler.WebRequestHandler;
import com.talvafen.trove.web.auth.AuthManager;
import com.talvafen.trove.web.auth.TokenProvider;
import com.talvafen.trove.web.client.WebServiceLocator;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.Currency;

import net.danlew.android.joda.JodaTimeAndroid;

public class TroveApplication extends MultiDexApplication implements ComponentProvider, TokenProvider {


    /**
     * Both statics are set in onCreate and stay null before it runs.
     */
    private static TroveApplication instance;
    private static Context appContext;

    /**
     * Rebuilt on each initializeSubsystems call and handed out by getSessionBuilder, which returns
     * null before the first call.
     */
    private DaoMaster.OpenHelper sessionHolder;
    /**
     * The handler references are kept so that a later initializeSubsystems call can unregister the
     * old instances before registering replacements.
     */
    private ReadyDispatcher firstEventListener;
    private ReferralHandler secondEventListener;
    private WebRequestHandler thirdEventListener;
    private RegistrationHandler fourthEventListener;
    private PersistenceHandler fifthEventListener;
    private TreasureHandler sixthEventListener;

    private DataAccessManager dataComponent;
    private WebServiceLocator webComponent;
    private String className = TroveApplication.class.getName();


    @Override
    public void onCreate() {
        super.onCreate();

        final Crashlytics crashlytics = new Crashlytics();
        Fabric.with(this, crashlytics);
        NewRelic.withApplicationToken(AppConstants.SECONDARY_API_KEY).withLogLevel(3).start(this);

        // disable library logging
        com.orhanobut.logger.Logger.init(this.className).setLogLevel(com.orhanobut.logger.LogLevel.NONE);

        // Set only after crash reporting and monitoring have started, so getInstance returns null
        // to any code that runs earlier.
        instance = this;
        this.setAppContext(getApplicationContext());

        // Must exist before initializeSubsystems and getToken, which read the settings store
        // through it.
        this.dataComponent = new DataAccessManager(this);
        // The web component is created before AuthManager.init, which receives it.
        this.webComponent = new WebServiceLocator(this);

        JodaTimeAndroid.init(this);
        Firebase.setAndroidContext(this);

        UploadService.NAMESPACE = "com.talvafen.trove";

        StartupConfigurator.configure();
        ContextStartupInitializer.initialize(this);
        StartupInitializer.initialize(this);

        FacebookSdk.sdkInitialize(getApplicationContext());

        // Receives the web component created above, so it must come after that assignment.
        AuthManager.init(this, getWebComponent());

        // Runs last, after the data component and libraries exist, because it reads the settings
        // store and starts analytics.
        this.initializeSubsystems();

    }

    public void initializeSubsystems() {

        this.sessionHolder = new DaoMaster.DevOpenHelper(this, AppConstants.DATABASE_NAME, null);

        // Clearing sticky events first stops the new handlers, which registerSticky would
        // otherwise hand the latest sticky events, from receiving stale ones.
        EventBus.getDefault().removeAllStickyEvents();

        // Does nothing on the first run, when the field is still null. On later runs it removes
        // the old handler so no event is handled twice.
        unregisterListener(this.firstEventListener);
        this.firstEventListener = new ReadyDispatcher(this);
        EventBus.getDefault().registerSticky(this.firstEventListener);

        unregisterListener(this.secondEventListener);
        this.secondEventListener = new ReferralHandler(this);
        EventBus.getDefault().registerSticky(this.secondEventListener);

        unregisterListener(this.thirdEventListener);
        this.thirdEventListener = new WebRequestHandler(this);
        EventBus.getDefault().registerSticky(this.thirdEventListener);

        unregisterListener(this.fourthEventListener);
        this.fourthEventListener = new RegistrationHandler(this);
        EventBus.getDefault().registerSticky(this.fourthEventListener);

        unregisterListener(this.fifthEventListener);
        this.fifthEventListener = new PersistenceHandler(this);
        EventBus.getDefault().registerSticky(this.fifthEventListener);

        unregisterListener(this.sixthEventListener);
        this.sixthEventListener = new TreasureHandler(this);
        EventBus.getDefault().registerSticky(this.sixthEventListener);

        // Analytics is keyed by the remote user id from the settings store.
        com.talvafen.trove.common.analytics.tracker.AnalyticsTracker.initialize(this.getDataComponent().getSettingsStore().getRemoteUserId(), getAppContext());

        try {
            // The currency of the device locale is passed to analytics as its customer id, for
            // example USD for an en_US locale.
            Currency currency = Currency.getInstance(getAppContext().getResources().getConfiguration().locale);
            String currencyCode = currency.getCurrencyCode();
            AnalyticsTracker.getInstance().setCustomerId(currencyCode);
        } catch (Exception e) {
            // locales without a currency are ignored
        }

        // Drops any cached referral data, so presenters fetch it again.
        ReferralPresenter.clearCache();
    }

    /**
     * Each call starts a new top-priority thread running AppStartTask with the shared web and data
     * components, with no guard against overlapping runs.
     */
    public void startSyncThread() {
        Thread thread = new Thread(new AppStartTask(getWebComponent(), getDataComponent()));
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public DaoMaster.OpenHelper getSessionBuilder() {
        return this.sessionHolder;
    }

    @Override
    public void onTerminate() {
        // Flushes queued analytics before the process ends.
        AnalyticsTracker.flushAll();
        super.onTerminate();
    }

    public static TroveApplication getInstance() {
        return instance;
    }


    public static Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public DataAccessManager getDataComponent() {
        return this.dataComponent;
    }

    @Override
    public WebServiceLocator getWebComponent() {
        return this.webComponent;
    }

    @Override
    public String getToken() {
        // Read from the settings store on every call, so a changed token is seen at once.
        return this.getDataComponent().getSettingsStore().getAuthToken();
    }

    /**
     * Null-safe unregister, generic so one helper serves all six handler types.
     */
    private <T> void unregisterListener(T registeredListener) {
        if (registeredListener != null) {
            EventBus.getDefault().unregister(registeredListener);
        }
    }
}
