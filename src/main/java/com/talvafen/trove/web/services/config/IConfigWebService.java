/*
 * Declares config lookups for all groups or for one group, each optionally narrowed by a location
 * that may be null.
 */
package com.talvafen.trove.web.services.config;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;

public interface IConfigWebService {
    Request requestGetAllConfigs(Location location, Response.Listener listener, Response.ErrorListener errorListener);
    Request requestGetConfigGroup(Long configGroupId, Location location, Response.Listener listener, Response.ErrorListener errorListener);
}
