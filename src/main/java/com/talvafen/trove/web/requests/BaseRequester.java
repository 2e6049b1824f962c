/*
 * Holds the service locator and data access manager shared by every requester subclass; both are
 * final, set once in the constructor and read through the two getters.
 */
package com.talvafen.trove.web.requests;

import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;

public class BaseRequester {

    private final WebServiceLocator serviceFacade;
    private final DataAccessManager dataStore;

    public BaseRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        this.serviceFacade = serviceFacade;
        this.dataStore = dataStore;
    }

    public WebServiceLocator getServiceFacade() {
        return serviceFacade;
    }

    public DataAccessManager getDataStore() {
        return dataStore;
    }
}
