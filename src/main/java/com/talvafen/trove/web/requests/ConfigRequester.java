/*
 * Fetches all config items, saves each typed value into the string store, registers the same
 * values as analytics super properties, and then notifies an optional listener. Failures reach no
 * callback.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.config.ConfigItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequester extends BaseRequester {

    public ConfigRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    public Request loadConfigs(final Response.Listener listener) {
        return getServiceFacade().getConfigWebService().requestGetAllConfigs(null,
                new Response.Listener<List<ConfigItem>>() {
                    @Override
                    public void onResponse(List<ConfigItem> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<ConfigItem> response) {
                        JSONObject superProperties = new JSONObject();

                        // Each item with a config type is written under the type's enum name in
                        // both the string store and the JSON object, and items with a null type
                        // are skipped in both. Example: three items, one without a type, give two
                        // stored keys and two properties.
                        for (ConfigItem item : response) {
                            if(item.getConfigType() != null) {
                                getDataStore().getStringStore().putValue(item.getConfigType().name(), item.value);

                                try {
                                    // If put throws JSONException the value is left out of the
                                    // properties but remains in the string store.
                                    superProperties.put(item.getConfigType().name(), item.value);
                                } catch (JSONException e) {
                                }
                            }
                        }

                        // Registration still happens for an empty list, with an empty JSON object.
                        AnalyticsTracker.getInstance().registerSuperProperties(superProperties);

                        if (listener != null) listener.onResponse(response);
                    }
                }, null);
    }
}
