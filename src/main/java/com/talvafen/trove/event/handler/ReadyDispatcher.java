package com.talvafen.trove.event.handler;

import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.lifecycle.AnalyticsEvent;
import com.talvafen.trove.bus.events.lifecycle.AppStartEvent;
import com.talvafen.trove.bus.events.lifecycle.CategoriesEvent;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;

import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

/**
 * Waits for both AppStartEvent and CategoriesEvent, in either order, before posting AnalyticsEvent.
 */
public class ReadyDispatcher {

    WebServiceLocator webService;
    DataAccessManager dataStore;
    AtomicBoolean firstReady;
    AtomicBoolean secondReady;

    public ReadyDispatcher(TroveApplication application) {
        this.webService = new WebServiceLocator(application);
        this.dataStore = new DataAccessManager(application);
        firstReady = new AtomicBoolean(false);
        secondReady = new AtomicBoolean(false);
    }

    public void onEventBackgroundThread(AppStartEvent e) {
        firstReady.set(true);
        dispatchIfReady();
    }

    public void onEventBackgroundThread(CategoriesEvent e) {
        secondReady.set(true);
        dispatchIfReady();
    }

    // Posts the ready event once both the app start and the categories events have arrived
    synchronized void dispatchIfReady() {
        // Each flag is set before this call, so the later event sees both true. Nothing resets
        // them, so every further event posts AnalyticsEvent again.
        if (firstReady.get() && secondReady.get()) {
            EventBus.getDefault().post(new AnalyticsEvent());
        }
    }
}
