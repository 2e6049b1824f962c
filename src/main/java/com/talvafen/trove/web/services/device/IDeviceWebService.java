/*
 * Declares device registration and unregistration calls. Registration takes the registration
 * payload, unregistration takes the device uuid, and both take Volley success and error listeners.
 */
package com.talvafen.trove.web.services.device;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.model.device.DeviceRegistration;

public interface IDeviceWebService {

    Request requestRegisterDevice(
            DeviceRegistration deviceRegistration,
            Response.Listener listener,
            Response.ErrorListener errorListener);

    Request requestUnregisterDevice(
            String uuid,
            Response.Listener listener,
            Response.ErrorListener errorListener);
}
