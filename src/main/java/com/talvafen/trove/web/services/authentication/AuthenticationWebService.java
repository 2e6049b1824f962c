/*
 * Sends the two login calls as POST requests through requestGson and parses each reply into a
 * UserSession. Each call wraps the caller's listener. On success the caller sees the session
 * first, and then a UserRequest carrying it goes onto the default EventBus. The errorListener is
 * passed through untouched, so failures produce no UserRequest.
 */
package com.talvafen.trove.web.services.authentication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.bus.event.UserRequest;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.auth.AuthCredentials;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.model.auth.UserSession;
import com.talvafen.trove.web.services.BaseWebService;

import de.greenrobot.event.EventBus;

/**
 * Implementation of the authentication web services.
 *
 */
public class AuthenticationWebService extends BaseWebService implements
        IAuthenticationWebService {
    /**
     * The tag for logging statements from this class.
     */
    private static final String TAG = AuthenticationWebService.class.getName();

    /**
     * The services-package WebServiceLocator finds this public one-argument constructor by
     * reflection, so its signature must stay as it is.
     */
    public AuthenticationWebService(WebServiceLocator webClient){
        super(webClient);
    }

    @Override
    public Request requestAuthTokenLogin(AuthCredentials credentials, final Response.Listener<UserSession> listener,
                                         Response.ErrorListener errorListener) {
        // The credentials object is sent as the POST body to /login, and the reply is parsed as
        // UserSession.
        return requestGson(Request.Method.POST, "/login",
                UserSession.class, credentials, new Response.Listener<UserSession>(){
                    @Override
                    public void onResponse(UserSession response) {
                        handleResponse(response);
                    }
                    // The caller's listener runs first, then a UserRequest carrying the session is
                    // passed to EventBus.getDefault().post. A null listener skips only the first step.
                    public void handleResponse(UserSession response){
                        if(listener != null) {
                            listener.onResponse(response);
                        }
                        // Because this runs after the listener returns, an exception thrown by the
                        // listener stops the UserRequest from being posted.
                        EventBus.getDefault().post(new UserRequest(response));

                    }

                }, errorListener);
    }

    @Override
    public Request requestAnonymousLogin(AuthDto authDto, final Response.Listener<UserSession> listener,
                                         Response.ErrorListener errorListener) {
        // Same flow as the credential login, but the AuthDto goes to /anonymous_login; the
        // UserRequest is still posted when listener is null.
        return requestGson(Request.Method.POST, "/anonymous_login",
                UserSession.class, authDto, new Response.Listener<UserSession>(){
                    @Override
                    public void onResponse(UserSession response) {
                        handleResponse(response);
                    }
                    public void handleResponse(UserSession response){
                        if(listener != null) {
                            listener.onResponse(response);
                        }
                        EventBus.getDefault().post(new UserRequest(response));
                    }

                }, errorListener);
    }
}
