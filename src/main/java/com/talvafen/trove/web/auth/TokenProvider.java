/*
 * Source of the current auth token; AuthManager treats null as missing.
 */
package com.talvafen.trove.web.auth;

public interface TokenProvider {
    String getToken();
}
