package com.talvafen.trove.web.common.preferences;

import com.talvafen.trove.web.common.BaseDto;

/**
 * New contact settings; all three are sent, null ones included.
 */
public class PreferencesRequest extends BaseDto {
    public String phone;
    public String email;
    public String biography;
}
