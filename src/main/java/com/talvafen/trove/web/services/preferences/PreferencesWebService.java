/*
 * Reads and writes /settings/preferences through the base class's authenticated Gson helper, and
 * both replies are parsed as Preferences. The update wraps the caller's listener. After a
 * successful PUT the wrapper first posts a LogoutRequest on the default EventBus, then passes the
 * parsed preferences on to the caller.
 */
package com.talvafen.trove.web.services.preferences;

import de.greenrobot.event.EventBus;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.bus.event.LogoutRequest;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.common.preferences.Preferences;
import com.talvafen.trove.web.common.preferences.PreferencesRequest;
import com.talvafen.trove.web.services.BaseWebService;

public class PreferencesWebService extends BaseWebService implements IPreferencesWebService {

    private static final String TAG = PreferencesWebService.class.getName();

    public PreferencesWebService(WebServiceLocator locator) {
        super(locator);
    }

    @Override
    public Request requestPreferences(Response.Listener listener, Response.ErrorListener errorListener) {
        // This is a GET with no body, and the caller's listeners are passed straight through.
        return requestAuthGson(
                Request.Method.GET,
                "/settings/preferences",
                Preferences.class,
                null,
                listener,
                errorListener
        );
    }


    @Override
    public Request requestUpdatePreferences(PreferencesRequest request,
                                            final Response.Listener listener, Response.ErrorListener errorListener) {
        // The logout event is posted before the caller is notified, and the caller's listener may
        // be null. Errors do not go through this wrapper; they reach errorListener directly, so no
        // logout is posted when the update fails.
        Response.Listener tempListener = new Response.Listener<Preferences>() {
            @Override
            public void onResponse(Preferences preferences) {
                // post logout event
                EventBus.getDefault().post(new LogoutRequest());
                if (listener != null) {
                    listener.onResponse(preferences);
                }
            }
        };
        return requestAuthGson(
                Request.Method.PUT,
                "/settings/preferences",
                Preferences.class,
                request,
                tempListener,
                errorListener
        );
    }
}
