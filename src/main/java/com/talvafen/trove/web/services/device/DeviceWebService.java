/*
 * Registers and unregisters this Android device with the server through the base-class request
 * helpers. Registration POSTs the registration object as the body and expects a DeviceInfo back.
 * Unregistration sends a DELETE to a path built from the device uuid and expects a DeleteResponse.
 */
package com.talvafen.trove.web.services.device;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.model.device.DeviceInfo;
import com.talvafen.trove.web.model.device.DeviceRegistration;
import com.talvafen.trove.web.services.BaseWebService;

public class DeviceWebService extends BaseWebService implements IDeviceWebService {
    private static final String TAG = DeviceWebService.class.getName();

    public DeviceWebService(WebServiceLocator serviceLocator) {
        super(serviceLocator);
    }

    @Override
    public Request requestRegisterDevice(
            DeviceRegistration deviceRegistration,
            Response.Listener listener,
            Response.ErrorListener errorListener)
    {
        Request apiRegReq = requestAuthGson(Request.Method.POST, "/android_devices",
                DeviceInfo.class, deviceRegistration, listener, errorListener);
        return apiRegReq;
    }

    @Override
    public Request requestUnregisterDevice(
            String uuid,
            Response.Listener listener,
            Response.ErrorListener errorListener) {
        // The uuid is concatenated into the path exactly as given, so a null uuid becomes the
        // literal text null, as in /android_devices/null.
        Request apiUnregReq = requestAuthGson(Request.Method.DELETE, "/android_devices/" + uuid,
                DeleteResponse.class, null, listener, errorListener);
        return apiUnregReq;
    }
}
