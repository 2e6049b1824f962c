/*
 * Contract for reading, counting and saving the reviews of a user given by id; the single-item
 * saves return a Long id for the stored row.
 */
package com.talvafen.trove.data.services.review;

import com.talvafen.trove.web.review.Review;
import com.talvafen.trove.web.model.user.UserBase;

import java.util.List;

public interface IReviewDataService  {

    //region Reviews
    List<Review> getReviews(Long userId, int limit, int offset, boolean skipEvent);
    //endregion


    void saveReviews(final List<Review> reviews, final Long userId);
    Long saveReviewUser(UserBase user);

    Long saveReview(Review review, Long userId);

    int getReviewCount(Long userId);
}
