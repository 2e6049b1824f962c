package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.review.Review;

import java.util.List;

/**
 * Reviews and userId go together to saveReviews in PersistenceHandler.
 */
public class ReviewsPayload {

    public final List<Review> reviews;
    public final Long userId;

    public ReviewsPayload(List<Review> reviews, Long userId) {
        this.reviews = reviews;
        this.userId = userId;
    }

}
