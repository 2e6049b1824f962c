/*
 * Converts stored review rows back into the web Review model. toReview copies the stored fields,
 * reads the stored date as a UTC DateTime, and builds the user through toUser from the entity's
 * getUser relation. toUser carries only the remote id, display name, Facebook id and photo URL.
 */
package com.talvafen.trove.data.services.review;

import com.talvafen.trove.db.models.ReviewEntity;
import com.talvafen.trove.db.models.User;
import com.talvafen.trove.web.review.Review;
import com.talvafen.trove.web.model.user.UserBase;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ReviewMapper {
    public static Review toReview(ReviewEntity content) {
        Review review = new Review();
        review.setRemoteId(content.getRemoteId());
        review.created = new DateTime(content.getRemoteCreatedDate(), DateTimeZone.UTC);
        review.rating = content.getRating();
        review.detail = content.getDetail();
        review.user = toUser(content.getUser());
        return review;
    }
    public static UserBase toUser(User user) {
        UserBase info = new UserBase();
        info.setRemoteId(user.getRemoteId());
        info.setDisplayName(user.getDisplayName());
        info.facebookId = user.getFacebookId();
        info.setCustomProfilePhotoUrl(user.getAvatar());
        return info;
    }


}
