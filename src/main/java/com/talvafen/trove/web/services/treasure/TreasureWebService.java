/*
 * Builds Volley requests for treasure listings by turning method arguments into REST paths and
 * query strings, then handing each to requestAuthGson or requestAuthGsonArray from BaseWebService
 * along with the class the response is parsed into. Create, category search, detail and delete
 * wrap the caller's listener so that an event is posted on EventBus's default instance first.
 * Selling, selling status and buying pass the caller's listener straight through. Apart from TAG,
 * the class declares no fields; the locator is handed to the superclass constructor.
 */
package com.talvafen.trove.web.services.treasure;

import android.location.Location;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.bus.event.TreasureDetailRequest;
import com.talvafen.trove.bus.event.TreasureIdRequest;
import com.talvafen.trove.bus.event.TreasureRequest;
import com.talvafen.trove.bus.event.TreasuresRequest;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.listing.ActionRequired;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.listing.ParameterizedListing;
import com.talvafen.trove.web.services.BaseWebService;

import java.util.List;

public class TreasureWebService extends BaseWebService implements ITreasureWebService {

  private final static String TAG = TreasureWebService.class.getName();

  /**
   * The locator goes only to BaseWebService; nothing else is set up here.
   */
  public TreasureWebService(WebServiceLocator webServiceLocator) {
    super(webServiceLocator);
  }

  @Override
  public Request requestCreateTreasure(
      ParameterizedListing listingVO,
      final Response.Listener listener,
      final Response.ErrorListener errorListener) {

    // POST with listingVO as the request body; the reply is parsed back into a single Listing.
    return requestAuthGson(
        Request.Method.POST,
        "/treasures/",
        Listing.class,
        listingVO,
        new Response.Listener<Listing>() {
          @Override
          public void onResponse(Listing listing) {
            // EventBus.getDefault().post receives the listing before the caller's listener runs. The listener is
            // optional and may be null.
            EventBus.getDefault().post(new TreasureRequest(listing));
            if (listener != null) {
              listener.onResponse(listing);
            }
          }
        },
        errorListener
    );
  }

  @Override
  public Request requestTreasures(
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
      final Response.ErrorListener errorListener) {

    // The required parameters come first, so each optional filter below can be appended with a
    // leading &. For example, categoryId 5, take 20, localItemSkip 0 and shippableItemSkip 40 give
    // /treasures/category/5?take=20&local_item_skip=0&shippable_item_skip=40. categoryId must not
    // be null, because toString on null throws NullPointerException before any request is built.
    StringBuilder endPointBuilder = new StringBuilder();
    endPointBuilder.append("/treasures/category/");
    endPointBuilder.append(categoryId.toString());
    endPointBuilder.append("?take=");
    endPointBuilder.append(Integer.toString(take));
    endPointBuilder.append("&local_item_skip=");
    endPointBuilder.append(Integer.toString(localItemSkip));
    endPointBuilder.append("&shippable_item_skip=");
    endPointBuilder.append(Integer.toString(shippableItemSkip));

    // Each null filter is left out of the query entirely rather than sent empty. Boolean.toString
    // writes true or false.
    if (shipping != null) {
      endPointBuilder.append("&shipping=");
      endPointBuilder.append(shipping.toString());
    }

    if (inPersonPickup != null) {
      endPointBuilder.append("&in_person_pickup=");
      endPointBuilder.append(inPersonPickup.toString());
    }

    if (minPrice != null) {
      endPointBuilder.append("&min_price=");
      endPointBuilder.append(minPrice.toString());
    }

    if (maxPrice != null) {
      endPointBuilder.append("&max_price=");
      endPointBuilder.append(maxPrice.toString());
    }

    if (location != null) {
      endPointBuilder.append("&lat=");
      // The casts mean coordinates are sent with float precision, about seven significant digits,
      // rather than the full double.
      endPointBuilder.append((float) location.getLatitude());
      endPointBuilder.append("&lng=");
      endPointBuilder.append((float) location.getLongitude());
    }

    if(searchText != null) {
      endPointBuilder.append("&search_text=");
      // Only the free text is passed through Uri.encode, because it may contain spaces, & or =.
      // For example, "red lamp" becomes red%20lamp. The other values are numbers or booleans and
      // need no escaping.
      endPointBuilder.append(Uri.encode(searchText));
    }

    // GET with no body. The JSON array is parsed as Listing[] and delivered to the wrapper as a
    // List<Listing>, which is posted as TreasuresRequest before the optional caller listener sees
    // it.
    return requestAuthGsonArray(
        Request.Method.GET,
        endPointBuilder.toString(),
        Listing[].class,
        null,
        new Response.Listener<List<Listing>>() {
          @Override
          public void onResponse(List<Listing> listings) {
            EventBus.getDefault().post(new TreasuresRequest(listings));
            if (listener != null) {
              listener.onResponse(listings);
            }
          }
        },
        errorListener
    );
  }

  @Override
  public Request requestSellingTreasures(
      Long userId,
      int take,
      int skip,
      final Response.Listener listener,
      final Response.ErrorListener errorListener) {

    StringBuilder endPointBuilder = new StringBuilder();
    // A null userId selects /treasures/selling/; otherwise the id becomes a path segment. For
    // example, userId 7, take 10 and skip 20 give /treasures/selling/user/7?take=10&skip=20.
    endPointBuilder.append(userId != null ? "/treasures/selling/user/" + userId.toString() : "/treasures/selling/");
    endPointBuilder.append("?take=");
    endPointBuilder.append(Integer.toString(take));
    endPointBuilder.append("&skip=");
    endPointBuilder.append(Integer.toString(skip));

    // The caller's listener gets the results directly; unlike the category search, nothing is
    // passed to EventBus here.
    return requestAuthGsonArray(
        Request.Method.GET,
        endPointBuilder.toString(),
        ListingDetails[].class,
        null,
        listener,
        errorListener
    );
  }

  @Override
  public Request requestSellingStatus(Response.Listener<ActionRequired> listener, Response.ErrorListener errorListener) {

    // The path is fixed and takes no parameters. The parsed ActionRequired goes straight to the
    // typed listener.
    return requestAuthGson(
        Request.Method.GET,
        "/treasures/selling/status",
        ActionRequired.class,
        null,
        listener,
        errorListener
    );
  }

  @Override
  public Request requestBuyingTreasures(
      int take,
      int skip,
      final Response.Listener listener,
      final Response.ErrorListener errorListener) {

    StringBuilder endPointBuilder = new StringBuilder();
    // Paging here uses a single skip, unlike the category search's two offsets. For example, take
    // 10 and skip 0 give /treasures/buying/?take=10&skip=0.
    endPointBuilder.append("/treasures/buying/");
    endPointBuilder.append("?take=");
    endPointBuilder.append(Integer.toString(take));
    endPointBuilder.append("&skip=");
    endPointBuilder.append(Integer.toString(skip));

    return requestAuthGsonArray(
        Request.Method.GET,
        endPointBuilder.toString(),
        ListingDetails[].class,
        null,
        listener,
        errorListener
    );
  }

  @Override
  public Request requestTreasureDetail(long id, final Response.Listener listener, final Response.ErrorListener errorListener) {
    // Detail and delete build the same path and differ only in HTTP method.
    String endPoint = "/treasures/" + Long.toString(id);

    return requestAuthGson(
        Request.Method.GET,
        endPoint,
        ListingDetails.class,
        null,
        new Response.Listener<ListingDetails>() {
          @Override
          public void onResponse(ListingDetails listing) {
            // TreasureDetailRequest carries the parsed ListingDetails and is posted before the
            // optional listener runs.
            EventBus.getDefault().post(new TreasureDetailRequest(listing));
            if (listener != null) {
              listener.onResponse(listing);
            }
          }
        },
        errorListener
    );
  }

  @Override
  public Request requestDeleteTreasure(
      final long id,
      final Response.Listener listener,
      final Response.ErrorListener errorListener) {

    String endPoint = "/treasures/" + Long.toString(id);

    // Only a successful response reaches the wrapper below, so a failed delete posts no
    // TreasureIdRequest; failures go straight to errorListener.
    return requestAuthGson(
        Request.Method.DELETE,
        endPoint,
        DeleteResponse.class,
        null,
        new Response.Listener<DeleteResponse>() {
          @Override
          public void onResponse(DeleteResponse response) {
            // The captured id, not the response body, is passed to EventBus.getDefault().post.
            EventBus.getDefault().post(new TreasureIdRequest(id));
            if (listener != null) {
              listener.onResponse(response);
            }
          }
        },
        errorListener
    );
  }
}
