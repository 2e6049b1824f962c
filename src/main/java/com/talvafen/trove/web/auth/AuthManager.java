/*
 * Keeps one process-wide AuthManager, created by init, and reads the auth token from its
 * TokenProvider. init must run before getAuthToken, or getInstance returns null and the call
 * fails.
 */
package com.talvafen.trove.web.auth;

import com.android.volley.AuthFailureError;
import com.talvafen.trove.web.client.WebServiceLocator;

public class AuthManager {
    private TokenProvider tokenProvider;
    private WebServiceLocator sessionStore;

    public AuthManager(TokenProvider tokenProvider, WebServiceLocator sessionStore) {
        this.tokenProvider = tokenProvider;
        this.sessionStore = sessionStore;
    }

    private static AuthManager instance;

    public static AuthManager getInstance() {
        return instance;
    }

    /**
     * A null token is reported as AuthFailureError instead of being returned.
     */
    public static String getAuthToken() throws AuthFailureError {
        String token = getInstance().tokenProvider.getToken();
        if (token == null) {
            throw new AuthFailureError("Invalid token");
        }
        return token;
    }

    /**
     * Each call replaces the previous instance.
     */
    public static void init(TokenProvider tokenProvider, WebServiceLocator sessionStore) {
        instance = new AuthManager(tokenProvider, sessionStore);
    }
}
