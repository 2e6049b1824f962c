/*
 * Bus message with a user session; TreasureHandler stores its remote id and identifies that user
 * for analytics.
 */
package com.talvafen.trove.bus.event;

import com.talvafen.trove.web.model.auth.UserSession;

public class UserRequest {

    public final UserSession user;

    public UserRequest(UserSession user) {
        this.user = user;
    }
}
