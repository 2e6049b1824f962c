/*
 * Lazily builds one instance per data service class and caches it in a static ConcurrentHashMap
 * keyed by the class. getService creates the map on first use with a locked recheck, then builds
 * any missing service while locked on the map, checking again inside so that racing callers create
 * it only once. Each service gets a new DataAccessManager and WebServiceLocator built from the
 * application. Creation failures are logged rather than thrown.
 */
package com.talvafen.trove.data.services;

import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates and caches one instance of each data service class.
 */
@SuppressWarnings ({"unused", "UnusedReturnValue"})
public class ServiceLocator {

    private static final String TAG = ServiceLocator.class.getName();

    // volatile, so a thread that sees the field as non-null also sees a fully built map.
    private static volatile ConcurrentHashMap<Class<?>, BaseDataService> instances;

    private ServiceLocator() {

    }

    // Returns null when creation failed, because nothing was stored; the next call then tries
    // again. The application argument is used only when the class is first created, and later
    // calls ignore it.
    public static <S extends  BaseDataService> S getService(Class<S> serviceClass, TroveApplication application) {
        if(instances == null) {
            createInstanceCache();
        }

        if(!instances.containsKey(serviceClass)) {
            createService(serviceClass, application);
        }

        //noinspection unchecked
        return (S) instances.get(serviceClass);
    }

    // The check is repeated inside the class lock so that two first callers don't each assign a
    // new map and lose the entries put in the other.
    private static synchronized void createInstanceCache() {
        if(instances == null) {
            instances = new ConcurrentHashMap<>();
        }
    }

    private static <S extends  BaseDataService> void createService(Class<S> serviceClass, TroveApplication application) {
        // One lock on the whole map, so creating services of different classes is also done one at
        // a time.
        synchronized (instances) {
            if(!instances.containsKey(serviceClass)) {

                 try {

                     if(application == null) {
                         // A null application becomes a checked InstantiationException so it is
                         // logged by the catch blocks below and no entry is stored.
                         throw new InstantiationException("Context not defined");
                     }

                     //services are built with a data session and a web session
                     instances.put(serviceClass, serviceClass
                             .getConstructor(
                                     DataAccessManager.class,
                                     WebServiceLocator.class
                             ).newInstance(
                                     new DataAccessManager(application),
                                     new WebServiceLocator(application)
                             )
                     );
                } catch (IllegalAccessException e) {
                    Logger.logException(e, e.getMessage());
                } catch (InstantiationException e) {
                     Logger.logException(e, e.getMessage());
                } catch (NoSuchMethodException e) {
                    Logger.logException(e, e.getMessage());
                } catch (InvocationTargetException e) {
                    // An exception thrown inside a service constructor arrives here wrapped and is
                    // only logged. Exceptions from building the DataAccessManager or
                    // WebServiceLocator arguments are not among these types and propagate to the
                    // caller.
                    Logger.logException(e, e.getMessage());
                }

            }
        }
    }

}
