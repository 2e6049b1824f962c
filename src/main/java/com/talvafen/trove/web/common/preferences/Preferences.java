/*
 * Three public string fields holding the server's copy; any of them may be null.
 */
package com.talvafen.trove.web.common.preferences;

import com.talvafen.trove.web.common.BaseDto;

/**
 * The user's contact settings as the server holds them.
 */
public class Preferences extends BaseDto {
    public String phone;
    public String email;
    public String biography;
}
