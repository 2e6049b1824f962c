package com.talvafen.trove.web.services;

import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.logging.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Locates the web service model instance classes needed by the application.
 *
 */
public class WebServiceLocator {
    /**
     * The tag for logging statements from this class.
     */
    private static final String TAG = WebServiceLocator.class.getName();

    /**
     * Map of all of the web service classes that have been instantiated.  Keys are the
     * web service classes, and values are their instances.
     */
    private static ConcurrentHashMap<Class<?>, BaseWebService> instances;


    private WebServiceLocator(){
        // empty private constructor to prevent instantiation
    }

    /**
     * Fetches the requested web service.  Instances are cached on a per class basis
     * for the life of the application.
     * @param service What web service model instance is needed
     * @param appContext The context that contains the web service to return
     * @return The requested web service model instance
     */
    public static <S extends BaseWebService> S getService(Class<S> service, TroveApplication appContext){
        // The map is created on the first call.
        if (instances == null) {
            initInstances();
        }
        // This check runs without the lock, and createService checks again while holding it.
        if (!instances.containsKey(service)) {
            createService(service, appContext);
        }
        // This is null when creation failed, because failures are only logged. Callers get null,
        // not an exception.
        return (S)instances.get(service);
    }

    private static void initInstances() {
        instances = new ConcurrentHashMap<Class<?>, BaseWebService>();
    }

    /**
     * Create an instance of the supplied web service class.  The instance is saved off
     * for future access.
     * @param service The web service class to instantiate
     * @param appContext The context that contains the web service
     */
    private static <S extends BaseWebService> void createService(Class<S> service,
                                                             TroveApplication appContext) {
        synchronized (instances) {
            // Two threads may both pass the first check. This second check under the lock keeps it
            // to one instance per class.
            if (!instances.containsKey(service)) {
                try {
                    // A null context is thrown only to be logged below, so getService then returns
                    // null for this class.
                    if (appContext == null) {
                        throw new InstantiationException("Context not defined");
                    }
                    // getConstructor finds only public constructors. Each service therefore needs
                    // a public constructor that takes a single client WebServiceLocator, as
                    // AuthenticationWebService has.
                    Constructor<S> c = service.getConstructor(com.talvafen.trove.web.client.WebServiceLocator.class);
                    // Every service class gets its own client WebServiceLocator, built from the
                    // context passed on the first request.
                    S serviceInstance = c.newInstance(new com.talvafen.trove.web.client.WebServiceLocator(appContext));
                    instances.put(service, serviceInstance);
                }
                catch (IllegalAccessException e) {
                    Logger.logException(e, e.getMessage());
                }
                catch (InstantiationException e) {
                    Logger.logException(e, e.getMessage());
                }
                catch (NoSuchMethodException e) {
                    Logger.logException(e, e.getMessage());
                }
                catch (InvocationTargetException e) {
                    Logger.logException(e, e.getMessage());
                }
            }
        }
    }
}
