/*
 * Declares Volley request builders for reading and updating user preferences. In the
 * implementation, a successful update also posts a logout event.
 */
package com.talvafen.trove.web.services.preferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.common.preferences.PreferencesRequest;

public interface IPreferencesWebService {

    public Request requestPreferences(Response.Listener listener, Response.ErrorListener errorListener);

    public Request requestUpdatePreferences(PreferencesRequest request,
                                            Response.Listener listener, Response.ErrorListener errorListener);
}
