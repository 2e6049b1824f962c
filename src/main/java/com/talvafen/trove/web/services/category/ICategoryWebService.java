/*
 * Declares the two category lookups, the full list and one category by id, each taking Volley
 * success and error listeners and returning the built Request.
 */
package com.talvafen.trove.web.services.category;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Category Service
 */
public interface ICategoryWebService {

    Request requestGetCategories(
            Response.Listener listener,
            Response.ErrorListener errorListener);

    Request requestGetCategory(
            Long categoryId,
            Response.Listener listener,
            Response.ErrorListener errorListener);

}
