/*
 * Builds Volley GET requests for the category endpoints through the base-class helpers, one for
 * the full list and one for a single category by id. Each method assembles the request from a
 * method, a path, an expected response type and a null body, then returns it to the caller with
 * the listeners it was given.
 */
package com.talvafen.trove.web.services.category;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.category.Category;
import com.talvafen.trove.web.services.BaseWebService;

/**
 * Category Service
 */
public class CategoryWebService extends BaseWebService implements ICategoryWebService {
    private static final String TAG = CategoryWebService.class.getName();

    public CategoryWebService(WebServiceLocator serviceManager) {
        super(serviceManager);
    }

    @Override
    public Request requestGetCategories(
            Response.Listener listener,
            Response.ErrorListener errorListener)
    {
        Request apiGetCats = requestAuthGsonArray(
                Request.Method.GET, "/categories",
                Category[].class, null, listener, errorListener);

        return apiGetCats;
    }

    @Override
    public Request requestGetCategory(
            Long catergoryId,
            Response.Listener listener,
            Response.ErrorListener errorListener) {
        // The id must be non-null, because toString on null throws NullPointerException before any
        // request is built; id 12 gives the path /categories/12.
        Request apiGetCat = requestAuthGson(
                Request.Method.GET, "/categories/" + catergoryId.toString(),
                Category.class, null, listener, errorListener);

        return apiGetCat;
    }

}
