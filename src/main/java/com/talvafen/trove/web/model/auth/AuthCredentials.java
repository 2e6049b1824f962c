/*
 * Holds the sign-in credential fields for Facebook, Google or anonymous access.
 */
package com.talvafen.trove.web.model.auth;

import com.talvafen.trove.web.common.BaseDto;

public class AuthCredentials extends BaseDto {
    public String facebookToken;
    public String googleAccessCode;
    public String anonymousAccessToken;
}
