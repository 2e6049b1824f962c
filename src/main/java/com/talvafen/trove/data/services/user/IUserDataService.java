/*
 * Declares reading a stored user as a Seller, and saving users either from a bare remote id or
 * from full details.
 */
package com.talvafen.trove.data.services.user;

import com.talvafen.trove.web.model.user.Seller;
import com.talvafen.trove.web.model.user.UserDetails;

public interface IUserDataService
{
    Seller getUser(Long id, boolean skipEvent);

    Long saveUserId(Long ownerId);

    Long saveUser(UserDetails entity);

}
