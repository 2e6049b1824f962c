/*
 * Wraps the favorites endpoints: a paged GET that expects a Listing array, a POST that adds a
 * favorite from a TreasureReference body, and a DELETE by favorite id. The add and remove calls
 * both expect a DeleteResponse back. Each method only builds the request through the base-class
 * helpers and returns it with the caller's listeners attached.
 */
package com.talvafen.trove.web.services.favorite;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.services.BaseWebService;
import com.talvafen.trove.web.treasure.TreasureReference;

/**
 * Web Service for interaction with the favorites API
 */
public class FavoriteWebService extends BaseWebService implements IFavoriteWebService {
    private static final String TAG = FavoriteWebService.class.getName();

    public FavoriteWebService(WebServiceLocator serviceManager) {
        super(serviceManager);
    }

    @Override
    public Request requestFavoriteTreasures(
            Integer take,
            Integer skip,
            Response.Listener listener,
            Response.ErrorListener errorListener)
    {
        Request apiGetFavsReq = requestAuthGsonArray(
                Request.Method.GET,
                "/favorites/?take=" + take.toString() + "&skip=" + skip.toString(),
                Listing[].class, null, listener, errorListener);

       return apiGetFavsReq;
    }

    @Override
    public Request requestAddFavorite(
            TreasureReference treasureReference,
            Response.Listener listener,
            Response.ErrorListener errorListener)
    {
        // The TreasureReference is the request body, and the path carries no id.
        Request apiAddFavReq = requestAuthGson(
                Request.Method.POST,
                "/favorites/",
                DeleteResponse.class, treasureReference, listener, errorListener);

        return apiAddFavReq;
    }

    @Override
    public Request requestRemoveFavorite(
            Long favoriteId,
            Response.Listener listener,
            Response.ErrorListener errorListener)
    {
        Request apiRemFavReq = requestAuthGson(
                Request.Method.DELETE,
                "/favorites/" + favoriteId.toString(),
                DeleteResponse.class, null, listener, errorListener);

        return apiRemFavReq;
    }
}
