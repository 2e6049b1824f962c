/*
 * Wraps list, add, update and delete calls for availabilities, all through the authenticated Gson
 * helpers of BaseWebService. The list call parses a JSON array as Availability[] and hands the
 * caller a List. Add and update send a Schedule as the body and expect one Availability back,
 * while delete sends no body and expects a DeleteResponse.
 */
package com.talvafen.trove.web.services.availability;

import de.greenrobot.event.EventBus;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.bus.event.RefreshRequest;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.model.schedule.Availability;
import com.talvafen.trove.web.model.schedule.Schedule;
import com.talvafen.trove.web.services.BaseWebService;

import java.util.List;

/**
 * Add, update and delete all pass a RefreshRequest to EventBus.getDefault().post after the caller's listener runs.
 * The list read does not. Errors go straight to errorListener with no refresh.
 */
public class AvailabilityWebService extends BaseWebService implements IAvailabilityWebService {
    /**
     * The tag for logging statements from this class.
     */
    private static final String TAG = AvailabilityWebService.class.getName();

    /**
     * Must stay public with this single parameter, because the services-package WebServiceLocator
     * looks the constructor up by reflection.
     */
    public AvailabilityWebService(WebServiceLocator webClient){
        super(webClient);
    }

    @Override
    public Request requestGetAvailabilities(final Response.Listener listener,
                                      final Response.ErrorListener errorListener) {
        // Availability[].class tells the helper how to parse the array, while the wrapping
        // listener is typed on List, so the caller receives a List<Availability>; no request body
        // is sent.
        return requestAuthGsonArray(Request.Method.GET, "/availabilities/",
                Availability[].class, null, new Response.Listener<List<Availability>>() {
                    @Override
                    public void onResponse(List<Availability> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<Availability> response) {
                        // The caller's listener is a raw type, so it gets the list as an untyped
                        // response; a null listener makes the whole callback a no-op.
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, errorListener);
    }

    @Override
    public Request requestAddAvailability(Schedule schedule, final Response.Listener
            listener, final Response.ErrorListener errorListener) {
        // Add posts to the collection path with its trailing slash; update and delete address one
        // item with no trailing slash, e.g. id 42 gives /availabilities/42.
        return requestAuthGson(Request.Method.POST, "/availabilities/",
                Availability.class, schedule, new Response.Listener<Availability>() {
                    @Override
                    public void onResponse(Availability response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Availability response) {
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                        // The refresh is posted only after the caller's listener returns, so
                        // subscribers reload after the caller's own handling.
                        EventBus.getDefault().post(new RefreshRequest());
                    }
                }, errorListener);
    }

    @Override
    public Request requestUpdateAvailability(Long id, Schedule schedule,
                                             final Response.Listener listener, final Response
            .ErrorListener errorListener) {
        // id.toString() throws NullPointerException for a null id before any request is built; the
        // same holds for delete.
        return requestAuthGson(Request.Method.PUT, "/availabilities/" + id.toString(),
                Availability.class, schedule, new Response.Listener<Availability>() {
                    @Override
                    public void onResponse(Availability response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Availability response) {
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                        EventBus.getDefault().post(new RefreshRequest());
                    }
                }, errorListener);
    }

    @Override
    public Request requestDeleteAvailability(Long id, final Response.Listener
            listener, final Response.ErrorListener errorListener) {
        // The reply is parsed as a DeleteResponse, not as the removed Availability.
        return requestAuthGson(Request.Method.DELETE, "/availabilities/" + id.toString(),
                DeleteResponse.class, null, new Response.Listener<DeleteResponse>() {
                    @Override
                    public void onResponse(DeleteResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(DeleteResponse response) {
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                        EventBus.getDefault().post(new RefreshRequest());
                    }
                }, errorListener);
    }
}
