/*
 * Base for the data services, holding the DataAccessManager and WebServiceLocator given at
 * construction and offering a guard that subclasses call before blocking work. ServiceLocator
 * builds subclasses by reflection through this two-argument signature, so every subclass it
 * creates needs a public constructor with these same parameter types.
 */
package com.talvafen.trove.data.services;

import android.os.Looper;

import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;

/**
 * Base class of the data services created by {@link com.talvafen.trove.data.services.ServiceLocator},
 * holding the data session and the web session.
 */

public class BaseDataService {

    private final String TAG = BaseDataService.class.getName();

    private DataAccessManager mDataSession;
    private WebServiceLocator mWebSession;

    public BaseDataService(DataAccessManager dataSession, WebServiceLocator webServiceLocator) {
        this.mDataSession = dataSession;
        this.mWebSession = webServiceLocator;
    }

    public DataAccessManager getDataSession() {
        return mDataSession;
    }

    public WebServiceLocator getWebSession() {
        return mWebSession;
    }

    protected void throwIfOnMainThread() {
        // Only the main Looper's thread fails this check; threads without a Looper, where
        // myLooper() is null, pass.
        if(Looper.myLooper() != null && Looper.myLooper().equals(Looper.getMainLooper())) {
            IllegalStateException ise = new IllegalStateException("Must not be invoked from the main thread.");
            // Logged under the "MAIN_THREAD" tag before being thrown, so the failure is recorded
            // even if a caller catches it.
            Logger.logException(ise, "MAIN_THREAD");
            throw ise;
        }
    }



}
