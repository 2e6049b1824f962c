/*
 * Declares the treasure listing operations a caller can request: create, category search, selling
 * and buying lists, selling status, detail and delete. Every method takes a Volley success
 * listener and error listener and returns the Volley Request it builds.
 */
package com.talvafen.trove.web.services.treasure;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.listing.ActionRequired;
import com.talvafen.trove.web.listing.ParameterizedListing;

public interface ITreasureWebService {

  Request requestCreateTreasure(
      ParameterizedListing listingVO,
      final Response.Listener listener,
      final Response.ErrorListener errorListener);

  /**
   * take sets one page size, while localItemSkip and shippableItemSkip are sent as separate
   * offsets for local and shippable results; the nullable boxed filters are left out of the query
   * when null.
   */
  Request requestTreasures(
      Long categoryId,
      Location location,
      String searchText,
      Boolean shipping,
      Boolean inPersonPickup,
      Integer minPrice,
      Integer maxPrice,
      int take,
      int localItemSkip,
      int shippableItemSkip,
      final Response.Listener listener,
      final Response.ErrorListener errorListener);

  /**
   * userId may be null, in which case the implementation leaves the user segment out of the path.
   */
  Request requestSellingTreasures(
      Long userId,
      int take,
      int skip,
      final Response.Listener listener,
      final Response.ErrorListener errorListener);

  Request requestSellingStatus(
      final Response.Listener<ActionRequired> listener,
      final Response.ErrorListener errorListener);

  Request requestBuyingTreasures(
      int take,
      int skip,
      final Response.Listener listener,
      final Response.ErrorListener errorListener);

  Request requestTreasureDetail(
      long treasureId,
      final Response.Listener listener,
      final Response.ErrorListener errorListener);

  Request requestDeleteTreasure(
      final long treasureId,
      final Response.Listener listener,
      final Response.ErrorListener errorListener);
}
