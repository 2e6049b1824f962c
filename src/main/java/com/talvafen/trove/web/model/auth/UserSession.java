/*
 * Holds session data returned after sign-in: an access token, new-user and email-verified flags,
 * and a user id that is stored as text but exposed as a Long remote id.
 */
package com.talvafen.trove.web.model.auth;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

public class UserSession extends BaseDto implements RemoteEntity {
    private String userId;
    private String accessToken;
    private Boolean isNewUser;
    private Boolean isEmailVerified;

    public Boolean getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(Boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Boolean getIsEmailVerified() {
        return isEmailVerified;
    }

    public void setIsEmailVerified(Boolean isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    /**
     * @return TRUE if a remote id is set
     */
    public boolean hasRemoteId() {
        // Check this before calling getRemoteId, which cannot parse a missing id.
        return userId != null;
    }

    @Override
    public Long getRemoteId() {
        // Parses the stored text on every call, so "42" gives 42L, while non-numeric or missing
        // text throws NumberFormatException.
        return Long.parseLong(userId);
    }

    @Override
    public void setRemoteId(Long aLong) {
        // Stores the decimal text, so 42L becomes "42".
        userId = Long.toString(aLong);
    }
}
