/*
 * Carries a seller record; PersistenceHandler saves it and updates settings when it is the stored
 * user.
 */
package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.model.user.Seller;

public class UserPayload {

    public final Seller user;

    public UserPayload(Seller user) {
        this.user = user;
    }
}
