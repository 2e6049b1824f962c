package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.review.Review;

import java.util.List;

/**
 * Reviews and timestamp go together to saveReviews in PersistenceHandler.
 */
public class ReviewsPayload {

    public final List<Review> reviews;
    public final Long timestamp;

    public ReviewsPayload(List<Review> reviews, Long timestamp) {
        this.reviews = reviews;
        this.timestamp = timestamp;
    }

}
