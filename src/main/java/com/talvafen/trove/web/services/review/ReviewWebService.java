/*
 * Lists and adds reviews through the base class's authenticated Gson helpers. A user's reviews
 * come back as an array of Review. A new review is POSTed with its request body and the reply is
 * parsed as DeleteResponse.
 */
package com.talvafen.trove.web.services.review;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.review.Review;
import com.talvafen.trove.web.review.ReviewRequest;
import com.talvafen.trove.web.services.BaseWebService;

public class ReviewWebService extends BaseWebService implements IReviewWebService {

    private static final String TAG = ReviewWebService.class.getName();

    public ReviewWebService(WebServiceLocator locator) {
        super(locator);
    }


    @Override
    public Request requestReviews(Long userId, Response.Listener listener, Response.ErrorListener errorListener) {
        // userId is appended to the path, so 7 gives /reviews/user/7. A null id throws
        // NullPointerException before any request is built.
        String url = "/reviews/user/" + userId.toString();
        return requestAuthGsonArray(
                Request.Method.GET,
                url,
                Review[].class,
                null,
                listener,
                errorListener
        );
    }


    /**
     * This is the only call here that sends a body, and its path keeps the trailing slash.
     */
    @Override
    public Request requestAddReview(ReviewRequest request,
                                    Response.Listener listener, Response.ErrorListener errorListener) {
        // delete res to return
        return requestAuthGson(
                Request.Method.POST,
                "/reviews/",
                DeleteResponse.class,
                request,
                listener,
                errorListener
        );
    }

}
