/*
 * Immutable bus message pairing a token with a logged-in flag; the constructor takes the token
 * first, then the flag.
 */
package com.talvafen.trove.bus.event;

public class LoginRequest {

    public final boolean loggedIn;
    public final String token;

    public LoginRequest(String token, boolean loggedIn) {
        this.loggedIn = loggedIn;
        this.token = token;
    }
}
