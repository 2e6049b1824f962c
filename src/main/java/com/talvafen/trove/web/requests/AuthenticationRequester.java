/*
 * Runs the two login calls and turns a successful server reply into stored session state before
 * any caller hears of it. Both login methods give the authentication web service a success
 * callback that first validates and saves the UserSession through storeAuthResponse, and only then
 * notifies the caller. A reply that fails validation is reported to the error listener as a
 * ServerError, so callers handle it like a server failure, while network errors pass straight
 * through. Saved values go to the settings store and the launch tracker of the shared
 * DataAccessManager.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.auth.AuthCredentials;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.model.auth.UserSession;

public class AuthenticationRequester extends BaseRequester {

    public AuthenticationRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    public Request loginAnonymously(AuthDto authDto,
                                final Response.Listener<UserSession> listener,
                                final Response.ErrorListener errorListener) {

        return getServiceFacade().getAuthenticationWebService().requestAnonymousLogin(authDto,
                new Response.Listener<UserSession>() {
                    @Override
                    public void onResponse(UserSession response) {
                        // Storing comes first, so the auth token and remote user id are already
                        // saved when the caller's listener runs.
                        if (storeAuthResponse(response)) {
                            if (listener != null) listener.onResponse(response);
                        } else {
                            // A reply rejected by the validator carries no Volley error of its
                            // own, so a new ServerError is created to report it.
                            if (errorListener != null) errorListener.onErrorResponse(new ServerError());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onErrorResponse(error);
                    }
                });
    }

    public Request loginWithAuthToken(AuthCredentials credentials,
                                    final Response.Listener<UserSession> listener,
                                    final Response.ErrorListener errorListener) {

        return getServiceFacade().getAuthenticationWebService().requestAuthTokenLogin(credentials,
                new Response.Listener<UserSession>() {
                    @Override
                    public void onResponse(UserSession response) {
                        if (storeAuthResponse(response)) {
                            if (listener != null) listener.onResponse(response);
                        } else {
                            if (errorListener != null)
                                errorListener.onErrorResponse(new ServerError());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onErrorResponse(error);
                    }
                }
        );
    }

    private boolean storeAuthResponse(UserSession authResponse) {

        // All five checks run before any write, so a rejected session changes nothing in the
        // stores. Example: a session with a non-empty token, a remote id and isNewUser set, but
        // isEmailVerified null, fails the last check; the method returns false and the caller's
        // error listener gets a ServerError.
        if (authResponse.getAccessToken() == null ||
                authResponse.getAccessToken().equals("") ||
                !authResponse.hasRemoteId() ||
                authResponse.getIsNewUser() == null ||
                authResponse.getIsEmailVerified() == null) {

            // Any exception thrown while building or logging the message is swallowed, so the
            // method still returns false.
            try {
                Logger.info("AuthenticationResponseDTO Model Invalid " + authResponse.toString());
            } catch (Exception dne) {
            }
            return false;
        }

        getDataStore().getSettingsStore().setAuthToken(authResponse.getAccessToken());
        getDataStore().getSettingsStore().setRemoteUserId(authResponse.getRemoteId());
        getDataStore().getLaunchTracker().setNewUser(authResponse.getIsNewUser());
        getDataStore().getSettingsStore().setEmailVerified(authResponse.getIsEmailVerified());

        return true;
    }
}
