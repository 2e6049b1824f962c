/*
 * Declares the favorites calls: a paged list of favorites, adding a favorite for a treasure
 * reference, and removing one by favorite id, each with raw Volley listeners.
 */
package com.talvafen.trove.web.services.favorite;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.treasure.TreasureReference;

public interface IFavoriteWebService {
    /**
     * take and skip are Integer objects, but FavoriteWebService calls toString on both, so neither
     * may be null.
     */
    Request requestFavoriteTreasures(
            Integer take,
            Integer skip,
            Response.Listener listener,
            Response.ErrorListener errorListener);

    Request requestAddFavorite(
            TreasureReference treasureReference,
            Response.Listener listener,
            Response.ErrorListener errorListener);

    Request requestRemoveFavorite(
            Long favoriteId,
            Response.Listener listener,
            Response.ErrorListener errorListener);
}
