/*
 * Loads reviews for one user and publishes them on the default EventBus, returning the Request the
 * review service builds.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.event.payload.ReviewsPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.review.Review;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ReviewRequester extends BaseRequester {

    public ReviewRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    /**
     * Takes no listener. Results leave only through EventBus.getDefault().post, as a ReviewsPayload carrying the
     * userId passed in. Null is the error callback.
     */
    public Request loadReviews(final Long userId) {
        // The userId goes to the review service and is also captured for the payload, so a
        // subscriber can match results to the user they were requested for when several users'
        // reviews are loading.
        return getServiceFacade().getReviewWebService().requestReviews(userId,
                new Response.Listener<List<Review>>() {
                    @Override
                    public void onResponse(List<Review> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<Review> response) {
                        EventBus.getDefault().post(new ReviewsPayload(response, userId));
                    }
                }, null);
    }
}
