package com.talvafen.trove.web.services.authentication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.model.auth.AuthCredentials;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.model.auth.UserSession;

/**
 * Interface for authentication web services.
 *
 */
public interface IAuthenticationWebService {
    /**
     * Request to perform a login with the user's credentials
     * @param credentials The user's login credentials
     * @param listener The listener to receive the response from the server
     * @param errorListener The listener to receive errors from the server
     */
    Request requestAuthTokenLogin(AuthCredentials credentials,
                                         Response.Listener<UserSession> listener,
                                         Response.ErrorListener errorListener);
    /**
     * Request to perform a anonymous login
     * @param authDto The user's login credentials
     * @param listener The listener to receive the response from the server
     * @param errorListener The listener to receive errors from the server
     */
    Request requestAnonymousLogin(AuthDto authDto,
                                         Response.Listener<UserSession> listener,
                                         Response.ErrorListener errorListener);
}
