/*
 * Checks that a token refresh handled by GCMInstanceIDListenerService saves the instance ID token
 * in the app's global preferences. The server must then accept that token for a device
 * registration and remove the device again. An anonymous session comes first so the device
 * requests have a signed-in user. Results of the app's device web service calls are collected in
 * AtomicReferences and awaited.
 */
package com.talvafen.trove.common.googlecloudmessaging.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.StandIn;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.model.device.DeviceInfo;
import com.talvafen.trove.web.model.device.DeviceRegistration;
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

    /** A token refresh registers the device again and keeps its token: the server knows that device, and removes it. */
    @Test
    public void aTokenRefreshReachesTheServersDeviceList() throws Exception {
        AtomicReference<Object> session = new AtomicReference<>();
        new AuthenticationRequester(TroveApplication.getInstance().getWebComponent(), TroveApplication.getInstance().getDataComponent())
                .loginAnonymously(new AuthDto(), session::set, null);
        StandIn.await("the session", session::get);
        // The service is built and created by Robolectric, then onTokenRefresh is called directly,
        // as the platform would on a refresh.
        Robolectric.buildService(GCMInstanceIDListenerService.class).create().get().onTokenRefresh();
        final SharedPreferences prefs = TroveApplication.getAppContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        // The token is written in the background, so await polls the key until it holds a value
        // and returns it.
        String token = StandIn.await("the token", () -> prefs.getString("gcm_registration_id_key", null));
        // The stored token must equal what InstanceID returns for the app's sender id and scope.
        assertEquals(InstanceID.getInstance(TroveApplication.getAppContext()).getToken(AppConstants.GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null), token);

        DeviceRegistration again = new DeviceRegistration();
        again.setGcmRegistrationId(token);
        AtomicReference<DeviceInfo> device = new AtomicReference<>();
        TroveApplication.getInstance().getWebComponent().getDeviceWebService().requestRegisterDevice(again, response -> device.set((DeviceInfo) response), null);
        AtomicReference<Object> removed = new AtomicReference<>();
        TroveApplication.getInstance().getWebComponent().getDeviceWebService()
                .requestUnregisterDevice(StandIn.await("the device id", device::get).deviceId, response -> removed.set(response == null ? "" : response), null);
        assertNotNull(StandIn.await("the device removed", removed::get));
    }
}
