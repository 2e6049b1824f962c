/*
 * Registers this device for push messages: it obtains a GCM token from InstanceID, sends it to the
 * device web service, and on success saves the token, notifies the caller and posts it on the
 * default EventBus. Any exception while getting the token or building the request goes to the
 * error listener as a VolleyError, and the method then returns null.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.event.payload.StringPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.device.DeviceInfo;
import com.talvafen.trove.web.model.device.DeviceRegistration;

import de.greenrobot.event.EventBus;

public class DeviceRegistrationRequester extends BaseRequester {

    public DeviceRegistrationRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    public Request registerDevice(final Response.Listener<DeviceInfo> listener,
                                final Response.ErrorListener errorListener) {
        Request request = null;

        try {
            final DeviceRegistration req = new DeviceRegistration();

            InstanceID instanceID = InstanceID.getInstance(TroveApplication.getAppContext());
            // getToken runs on the calling thread before any request exists; if it throws, no
            // registration is sent.
            final String token = instanceID.getToken(AppConstants.GCM_SENDER_ID,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            req.setGcmRegistrationId(token);

            // The token is captured as a final local, so the success callback saves and posts
            // exactly the value that was sent.
            request = getServiceFacade().getDeviceWebService().requestRegisterDevice(req,
                    new Response.Listener<DeviceInfo>() {
                        @Override
                        public void onResponse(DeviceInfo response) {
                            handleResponse(response);
                        }

                        public void handleResponse(DeviceInfo response) {
                            // The token is saved before listener runs. The token payload is
                            // handed to EventBus.getDefault().post only after listener.
                            getDataStore().getSettingsStore().setGcmRegistrationId(token);

                            if (listener != null) listener.onResponse(response);

                            EventBus.getDefault().post(new StringPayload(token));
                        }
                    }, null
            );

        } catch (Exception e) {
            // Only exceptions thrown while this method runs are caught here; a failure after the
            // request is sent reaches no callback, because the service gets null as its error
            // listener.
            if (errorListener != null) errorListener.onErrorResponse(new VolleyError(e));
        }

        return request;
    }
}
