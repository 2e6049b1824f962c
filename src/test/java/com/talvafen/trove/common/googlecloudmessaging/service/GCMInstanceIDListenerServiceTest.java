package com.talvafen.trove.common.googlecloudmessaging.service;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.requests.AuthenticationRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GCMInstanceIDListenerServiceTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** A token refresh registers the device again: the server knows the device id it answers, and removes it. */
    @Test
    public void aTokenRefreshReachesTheServersDeviceList() throws Exception {
        AtomicReference<Object> session = new AtomicReference<>();
        new AuthenticationRequester(TroveApplication.getInstance().getWebComponent(), TroveApplication.getInstance().getDataComponent())
                .loginAnonymously(new AuthDto(), session::set, null);
        StandIn.await("the session", session::get);
        Robolectric.buildService(GCMInstanceIDListenerService.class).create().get().onTokenRefresh();
        final SharedPreferences prefs = TroveApplication.getAppContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        String device = StandIn.await("the device id", () -> prefs.getString("gcm_registration_id_key", null));

        AtomicReference<Object> removed = new AtomicReference<>();
        TroveApplication.getInstance().getWebComponent().getDeviceWebService()
                .requestUnregisterDevice(device, response -> removed.set(response == null ? "" : response), null);
        assertNotNull(StandIn.await("the device removed", removed::get));
    }
}
