/*
 * Turns a method, path, response class and body into a Volley request, adds it to the session's
 * PRIORITY_2 queue and returns it so the caller can keep or cancel it. requestGson sends a
 * JsonRequest, while the auth variants send a TokenRequest. The array variant also wraps the
 * success listener to turn the parsed array into a List. Every variant wraps the error listener
 * the same way, so ErrorHandler sees each failure first, tagged with the concrete service's class
 * name and the HTTP method.
 */
package com.talvafen.trove.web.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.json.JsonRequest;
import com.talvafen.trove.web.json.TokenRequest;
import com.talvafen.trove.web.net.json.GsonFactory;
import com.talvafen.trove.web.net.volley.RequestQueueManager;

import java.util.Arrays;
import java.util.List;

/**
 * Common base of the web services. Builds the JSON requests against the API base URL, queues
 * them, and passes every error to ErrorHandler before the caller's error listener.
 */
public class BaseWebService {

    /**
     * Shared by every request of this service: queue() reaches the request queue through this
     * session's web database.
     */
    private final WebServiceLocator session;

    /**
     * One handler per service instance, used by all of its requests.
     */
    private final ErrorHandler errorHandler = new ErrorHandler();

    public BaseWebService(WebServiceLocator session) {
        this.session = session;
    }

    public WebServiceLocator getSession() {
        return session;
    }

    /**
     * The base URL to put before the given path; every path starts with "/". All paths use the
     * one API base URL setting.
     */
    public String getAPIEndpoint(String path) {
        // API_BASE_URL is read on every call, so changing it affects only later requests. The
        // callers append the path, so a path of "/x" gives API_BASE_URL + "/x".
        return AppConstants.API_BASE_URL;
    }

    /**
     * Sends without the auth token.
     */
    public <T> Request<T> requestGson(int method, String path, Class<T> dataClass, Object body,
                                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // GsonFactory turns the body into a JSON object before the request is built, and the
        // parsed response reaches listener as an instance of dataClass.
        return queue(new JsonRequest<T>(method, getAPIEndpoint(path) + path, dataClass, null,
                GsonFactory.toJsonObject(body), listener, handleErrors(method, errorListener)));
    }

    public <T> Request<T> requestAuthGson(int method, String path, Class<T> dataClass, Object body,
                                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        return queue(new TokenRequest<T>(method, getAPIEndpoint(path) + path, dataClass, null,
                GsonFactory.toJsonObject(body), listener, handleErrors(method, errorListener)));
    }

    /**
     * Parses a JSON array and hands it on as a list.
     */
    public <T> Request<T[]> requestAuthGsonArray(int method, String path, Class<T[]> dataClass, Object body,
                                                 final Response.Listener<List<T>> listener,
                                                 Response.ErrorListener errorListener) {
        return queue(new TokenRequest<T[]>(method, getAPIEndpoint(path) + path, dataClass, null,
                GsonFactory.toJsonObject(body), new Response.Listener<T[]>() {
                    @Override
                    public void onResponse(T[] response) {
                        // Arrays.asList wraps the parsed array without copying it, so the list the
                        // listener receives has a fixed size.
                        listener.onResponse(Arrays.asList(response));
                    }
                }, handleErrors(method, errorListener)));
    }

    private <T> Request<T> queue(Request<T> request) {
        // The request is queued before it is returned, so a caller that cancels the returned
        // object cancels the queued request.
        session.getWebDatabase().addRequest(request, RequestQueueManager.QueuePriority.PRIORITY_2);
        return request;
    }

    /**
     * The caller's error listener may be null; ErrorHandler still sees the error.
     */
    private Response.ErrorListener handleErrors(final int method, final Response.ErrorListener errorListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getClass() gives the runtime subclass, so errors are tagged with the concrete
                // service's name, not with BaseWebService.
                errorHandler.handleError(error, BaseWebService.this.getClass().getName(), method);
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        };
    }
}
