/*
 * Carries a device identifier as a single public field.
 */
package com.talvafen.trove.web.model.device;

import com.talvafen.trove.web.common.BaseDto;

public class DeviceInfo extends BaseDto {
    public String deviceId;
}
