/*
 * Declares Volley request builders for listing a user's reviews and posting a new review. Each
 * reports through a success listener and an error listener.
 */
package com.talvafen.trove.web.services.review;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.review.ReviewRequest;

public interface IReviewWebService {

    public Request requestReviews(Long userId, Response.Listener listener, Response.ErrorListener errorListener);

    public Request requestAddReview(ReviewRequest request,
                                    Response.Listener listener, Response.ErrorListener errorListener);


}
