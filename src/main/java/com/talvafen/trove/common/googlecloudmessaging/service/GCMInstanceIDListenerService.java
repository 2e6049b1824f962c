/*
 * Re-registers the device with the backend when the GCM instance ID token is refreshed.
 * onTokenRefresh builds a DeviceRegistrationRequester from the application's web and data
 * components and sends the registration asynchronously through Volley listeners. A success
 * response is ignored and a failure is only logged.
 */
package com.talvafen.trove.common.googlecloudmessaging.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.model.device.DeviceInfo;
import com.talvafen.trove.web.requests.DeviceRegistrationRequester;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = GCMInstanceIDListenerService.class.getName();

    @Override
    public void onTokenRefresh() {
		// The requester gets the application-wide components from the TroveApplication singleton,
		// so the application must be initialized before a token refresh arrives.
		DeviceRegistrationRequester registrationEndpoint = new DeviceRegistrationRequester(TroveApplication.getInstance().getWebComponent(), TroveApplication.getInstance().getDataComponent());
		registrationEndpoint.registerDevice(new Response.Listener<DeviceInfo>() {
			@Override
			public void onResponse(DeviceInfo deviceInfo) {
                /* Do nothing */
            }
        }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
                // Logs the error's underlying cause with the class name as context; no retry is
                // attempted here.
                Logger.logException(volleyError.getCause(), GCMInstanceIDListenerService.class.getName() +" GCM Registration Error");
            }
        });
    }

}
