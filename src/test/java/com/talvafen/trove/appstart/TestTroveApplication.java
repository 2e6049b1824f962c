/*
 * Resets three static singletons by reflection in onCreate, and only then runs the normal
 * application startup, so each test's app builds them again.
 */
package com.talvafen.trove.appstart;

import com.talvafen.trove.data.services.ServiceLocator;
import com.talvafen.trove.db.DaoSessionManager;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * The application of every Robolectric test (robolectric.properties). All tests share one class
 * loader, so what the previous test's application left in statics is still there, whether or not
 * that test used StandIn: its default EventBus (with its subscribers), which the app cannot install
 * again, its database session and its data services. They are cleared before the app starts, as in
 * a new process.
 */
public class TestTroveApplication extends TroveApplication {

    @Override
    public void onCreate() {
        try {
            // With the default instance null, the next EventBus.getDefault() creates a new bus, so
            // subscribers from an earlier test get no more events.
            clear(EventBus.class, "defaultInstance");
            Field session = DaoSessionManager.class.getDeclaredField("instance");
            session.setAccessible(true);
            // The old session is closed so its database is released. In the first test the field
            // is still null and there is nothing to close.
            if (session.get(null) != null) {
                ((DaoSessionManager) session.get(null)).close();
            }
            clear(ServiceLocator.class, "instances");
        } catch (ReflectiveOperationException e) {
            // onCreate cannot throw checked exceptions, so a missing field or a refused access
            // stops startup with an unchecked one.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Passing null as the target works only for static fields, which all three cleared fields are.
     */
    private static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
        Field singleton = owner.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
