/*
 * Holds the GCM registration id for the device, read and written through a getter and a setter.
 */
package com.talvafen.trove.web.model.device;

import com.talvafen.trove.web.common.BaseDto;

public class DeviceRegistration extends BaseDto {
    private String gcmRegistrationId;

    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }

    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }
}
