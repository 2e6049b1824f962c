/*
 * Checks that a login with Facebook credentials, run by AuthRetryTask, replaces an earlier
 * anonymous session. The test registers itself on the default EventBus in setUp and unregisters in
 * tearDown. Its two handlers set flags, one when a user id is saved and one when registration
 * completes. It logs in anonymously, waits for the response and the saved user, then runs the task
 * on its own thread and waits for completion.
 */
package com.talvafen.trove.appstart.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.markers.RegistrationCompleteEvent;
import com.talvafen.trove.bus.events.values.UserIdEvent;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.web.model.auth.AuthCredentials;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.requests.AuthenticationRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AuthRetryTaskTest {

    private StandIn standIn;
    /**
     * AtomicBoolean because bus events can arrive on another thread than the test's.
     */
    private final AtomicBoolean loginCompleted = new AtomicBoolean();

    private final AtomicBoolean userSaved = new AtomicBoolean();

    public void onEvent(RegistrationCompleteEvent event) {
        loginCompleted.set(true);
    }

    public void onEvent(UserIdEvent event) {
        userSaved.set(true);
    }

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        // Registered before any login starts, so no event is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        standIn.stop();
    }

    @Test
    public void aFacebookLoginReplacesTheAnonymousSessionAndCompletesRegistration() throws Exception {
        TroveApplication app = TroveApplication.getInstance();
        DataAccessManager data = app.getDataComponent();
        final AtomicBoolean anonymous = new AtomicBoolean();
        new AuthenticationRequester(app.getWebComponent(), data).loginAnonymously(new AuthDto(),
                response -> anonymous.set(true), null);
        // Both flags are needed: the response callback can fire before the user is saved, and the
        // token read next must be the anonymous one.
        StandIn.await("the anonymous user saved", () -> anonymous.get() && userSaved.get());
        String anonymousToken = data.getSettingsStore().getAuthToken();

        AuthCredentials credentials = new AuthCredentials();
        credentials.facebookToken = "fb-ada";
        // The task runs on a new thread, and the test learns it finished only through the
        // RegistrationCompleteEvent.
        new Thread(new AuthRetryTask(app.getWebComponent(), data, credentials)).start();
        StandIn.await("the login to complete", loginCompleted::get);

        assertTrue(SessionManager.canShowInviteReminder());
        assertNotEquals(anonymousToken, data.getSettingsStore().getAuthToken());
        // The store is read off the main thread only.
        FutureTask<Long> savedUser = new FutureTask<>(() -> data.getSettingsStore().getCurrentUser(false).getRemoteId());
        new Thread(savedUser).start();
        assertEquals(data.getSettingsStore().getRemoteUserId(), savedUser.get());
    }
}
