/*
 * Listens for MessageEvent on an EventBus async thread and hands the event's message to the promo
 * service's updateReferralUrl.
 */
package com.talvafen.trove.event.handler;

import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.messages.MessageEvent;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;

public class ReferralHandler {

    WebServiceLocator webService;
    DataAccessManager dataStore;

    public ReferralHandler(TroveApplication application) {
        this.webService = new WebServiceLocator(application);
        this.dataStore = new DataAccessManager(application);
    }

    public void onEventAsync(MessageEvent event) {
        // The message is not checked; whatever the event carries, null included, is passed on.
        this.dataStore.getPromoService().updateReferralUrl(event.message);
    }
}
