/*
 * Creates, reviews and fetches discovery questions over the web API using the base-class request
 * helpers. Creation POSTs a DiscoveryCollection and expects one DiscoveryQuestion back, while a
 * review PATCHes a DiscoveryItemList and expects a DeleteResponse. The list queries build paged
 * paths from take and skip, narrowed either by location or by user, and expect a DiscoveryQuestion
 * array. A single question is fetched by its id.
 */
package com.talvafen.trove.web.services.discovery;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.discovery.DiscoveryCollection;
import com.talvafen.trove.web.discovery.DiscoveryItemList;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;
import com.talvafen.trove.web.services.BaseWebService;

import java.util.List;

public class DiscoveryWebService
extends BaseWebService
implements IDiscoveryWebService {
    private static final String TAG = DiscoveryWebService.class.getName();

    public DiscoveryWebService(WebServiceLocator serviceManager) {
        super(serviceManager);
    }

    @Override
    public Request requestCreateDiscoveryQuestion(
            DiscoveryCollection discoveryCollection,
            Response.Listener<DiscoveryQuestion> listener,
            Response.ErrorListener errorListener)
    {
        return requestAuthGson(
                Request.Method.POST, "/discovery_questions/",
                DiscoveryQuestion.class, discoveryCollection, listener,
                errorListener);
    }

    /**
     * This call sends PATCH rather than POST to the reviews path, with the item list as the
     * request body.
     */
    @Override
    public Request DiscoveryReviewDiscovery(
            DiscoveryItemList discoveryItemList,
            Response.Listener<DeleteResponse> listener,
            Response.ErrorListener errorListener)
    {
        return requestAuthGson(
                Request.Method.PATCH, "/discovery_questions/reviews/",
                DeleteResponse.class, discoveryItemList, listener,
                errorListener);
    }

    @Override
    public Request requestDiscoveryQuestions(
            Location location, int take, int skip,
            Response.Listener<List<DiscoveryQuestion>> listener,
            Response.ErrorListener errorListener) {
        StringBuilder sb = new StringBuilder("/discovery_questions/");
        // take and skip are written without any check, so zero or negative values reach the server
        // as they are; take 10 and skip 20 give /discovery_questions/?take=10&skip=20.
        sb.append("?take=");
        sb.append(Integer.toString(take));
        sb.append("&skip=");
        sb.append(Integer.toString(skip));

        // The location parameters start with & because take and skip have already opened the
        // query. The coordinates are cast to float, which keeps about seven significant digits.
        if (location != null) {
            sb.append("&lat=");
            sb.append((float)location.getLatitude());
            sb.append("&lng=");
            sb.append((float)location.getLongitude());
        }

        return requestAuthGsonArray(
                Request.Method.GET, sb.toString(),
                DiscoveryQuestion[].class, null, listener, errorListener);
    }

    @Override
    public Request requestDiscoveryQuestionsByUser(
            Long userId, int take, int skip,
            Response.Listener<List<DiscoveryQuestion>> listener,
            Response.ErrorListener errorListener)
    {
        StringBuilder sb = new StringBuilder("/discovery_questions/user");
        // A null userId leaves /discovery_questions/user with no id segment; userId 7 with take 10
        // and skip 0 gives /discovery_questions/user/7?take=10&skip=0.
        if (userId != null)
            sb.append("/" + userId.toString());
        sb.append("?take=");
        sb.append(Integer.toString(take));
        sb.append("&skip=");
        sb.append(Integer.toString(skip));

        return requestAuthGsonArray(
                Request.Method.GET, sb.toString(),
                DiscoveryQuestion[].class, null, listener, errorListener);
    }

    @Override
    public Request requestDiscoveryQuestion(
            Long DiscoveryQuestionId,
            Response.Listener<DiscoveryQuestion> listener,
            Response.ErrorListener errorListener) {
        // The id must be non-null, since toString on null throws NullPointerException before any
        // request exists.
        return requestAuthGson(Request.Method.GET,
                "/discovery_questions/" + DiscoveryQuestionId.toString(),
                DiscoveryQuestion.class, null, listener, errorListener);
    }

}
