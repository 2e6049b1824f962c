/*
 * Immutable bus message carrying one token string, set once in the constructor.
 */
package com.talvafen.trove.bus.event;

public class TokenRequest {
    public final String token;

    public TokenRequest(String token) {
        this.token = token;
    }
}
