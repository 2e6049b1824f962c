/*
 * Loads the category list and publishes it as a CategoriesPayload on the default EventBus, then
 * passes the same list to an optional listener.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.event.payload.CategoriesPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.category.Category;

import java.util.List;

import de.greenrobot.event.EventBus;

public class CategoryRequester extends BaseRequester {

    public CategoryRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    /**
     * The list is wrapped in a CategoriesPayload and handed to EventBus.getDefault().post before listener runs.
     * Only successes reach listener, since null is the error callback.
     */
    public Request loadCategories(final Response.Listener listener) {
        // The category service call takes no arguments besides the two callbacks.
        return getServiceFacade().getCategoryWebService().requestGetCategories(
                new Response.Listener<List<Category>>() {
                    @Override
                    public void onResponse(List<Category> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<Category> response) {
                        EventBus.getDefault().post(new CategoriesPayload(response));

                        // A null listener is allowed; the EventBus post has already happened by
                        // this point either way.
                        if (listener != null) listener.onResponse(response);
                    }
                }, null);
    }
}
