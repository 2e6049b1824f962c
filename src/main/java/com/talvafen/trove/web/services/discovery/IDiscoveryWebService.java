/*
 * Declares the discovery question calls: creating a question from a collection, a paged listing
 * near a location, a paged listing for a user, a single lookup by id, and a review of an item
 * list. Each success listener is typed to its result, with lists for the two paged queries.
 */
package com.talvafen.trove.web.services.discovery;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.discovery.DiscoveryCollection;
import com.talvafen.trove.web.discovery.DiscoveryItemList;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

import java.util.List;

public interface IDiscoveryWebService {

    Request requestCreateDiscoveryQuestion(
            DiscoveryCollection  discoveryCollection,
            Response.Listener<DiscoveryQuestion> listener,
            Response.ErrorListener errorListener);

    /**
     * take and skip go into the query as given. location may be null, in which case
     * DiscoveryWebService leaves out lat and lng.
     */
    Request requestDiscoveryQuestions(
            Location location, int take,
            int skip,
            Response.Listener<List<DiscoveryQuestion>> listener,
            Response.ErrorListener errorListener);

    /**
     * A null userId is accepted, and DiscoveryWebService then leaves the id segment out of the
     * path.
     */
    Request requestDiscoveryQuestionsByUser(
            Long userId, int take, int skip,
            Response.Listener<List<DiscoveryQuestion>> listener,
            Response.ErrorListener errorListener);

    Request requestDiscoveryQuestion(
            Long DiscoveryQuestionId,
            Response.Listener<DiscoveryQuestion> listener,
            Response.ErrorListener errorListener);

    Request DiscoveryReviewDiscovery(
            DiscoveryItemList  discoveryCollection,
            Response.Listener<DeleteResponse> listener,
            Response.ErrorListener errorListener);
}
