/*
 * Builds GET requests for config items, optionally narrowed to one group and to a device location
 * passed as query parameters. requestGetAllConfigs is requestGetConfigGroup with no group id, so
 * both share one path builder and both expect a ConfigItem array in response.
 */
package com.talvafen.trove.web.services.config;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.config.ConfigItem;
import com.talvafen.trove.web.services.BaseWebService;

public class ConfigWebService extends BaseWebService implements IConfigWebService {
    private static final String TAG = ConfigWebService.class.getName();

    public ConfigWebService(WebServiceLocator serviceLocator) {
        super(serviceLocator);
    }

    @Override
    public Request requestGetAllConfigs(Location location, Response.Listener listener, Response.ErrorListener errorListener) {
        return requestGetConfigGroup(null, location, listener, errorListener);
    }

    @Override
    public Request requestGetConfigGroup(Long configGroupId, Location location, Response.Listener listener, Response.ErrorListener errorListener) {
        StringBuilder sb = new StringBuilder("/config/group/");

        // With a null id the path stays /config/group/ with its trailing slash, which is the form
        // requestGetAllConfigs relies on.
        if (configGroupId != null)
            sb.append(configGroupId.toString());

        // The query starts with ? because no other parameter comes before it; group 5 with a
        // location gives /config/group/5?lat=...&lng=..., and a null location adds no query at
        // all.
        if (location != null) {
            sb.append("?lat=");
            // Casting to float keeps about seven significant digits, so a latitude of 12.345678901
            // is written as roughly 12.345679; the longitude below is cut the same way.
            sb.append((float)location.getLatitude());
            sb.append("&lng=");
            sb.append((float)location.getLongitude());
        }

        Request apiGetCfgGrpsReq =
                requestAuthGsonArray(Request.Method.GET, sb.toString(),
                ConfigItem[].class, null, listener, errorListener);

        return apiGetCfgGrpsReq;
    }
}
