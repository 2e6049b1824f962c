/*
 * The same three fields as Preferences, set by the caller and sent as the update body.
 */
package com.talvafen.trove.web.common.preferences;

import com.talvafen.trove.web.common.BaseDto;

/**
 * New contact settings; a null one is left out of the body (GsonFactory writes no nulls).
 */
public class PreferencesRequest extends BaseDto {
    public String phone;
    public String email;
    public String biography;
}
