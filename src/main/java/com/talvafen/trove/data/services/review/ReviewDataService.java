/*
 * Stores and reads reviews in the local greenDAO database for a user given by remote id. Reads
 * turn that remote id into a local User row, then load the reviews addressed to that row and map
 * them to web Review objects. Writes upsert each review and its author by remote id. Every method
 * rejects main-thread calls and is synchronized on the instance, so a saveReviews batch does not
 * interleave with reads on the same service.
 */
package com.talvafen.trove.data.services.review;

import de.greenrobot.event.EventBus;

import com.talvafen.trove.bus.events.values.ReviewsFetchEvent;
import com.talvafen.trove.bus.events.values.ReviewsSavedEvent;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.ReviewEntity;
import com.talvafen.trove.db.models.ReviewEntityDao;
import com.talvafen.trove.db.models.User;
import com.talvafen.trove.db.models.UserEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.review.Review;
import com.talvafen.trove.web.model.user.UserBase;

import java.util.ArrayList;
import java.util.List;

public class ReviewDataService extends BaseDataService implements IReviewDataService{

    private static final String TAG = ReviewDataService.class.getName();

    public ReviewDataService(DataAccessManager dataAccessManager, WebServiceLocator webServiceLocator) {
        super(dataAccessManager, webServiceLocator);
    }

@Override
    public synchronized List<Review> getReviews(Long userId, int limit, int offset, boolean skipEvent) {
        throwIfOnMainThread();

        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        ReviewEntityDao reviewDao = sessionManager.getSession().getReviewEntityDao();
        UserEntityDao userEntityDao = sessionManager.getSession().getUserEntityDao();
        // uniqueOrThrow fails when no stored User has this remote id, so reviews can only be read
        // for a user saved earlier; review rows point at the local id, not the remote one.
        User user = userEntityDao.queryBuilder().where(UserEntityDao.Properties.RemoteId.eq(userId))
                .uniqueOrThrow();

        // Reviews written to this user, ordered by id
        List<ReviewEntity> reviewEntityList = reviewDao.queryBuilder().where
                (ReviewEntityDao.Properties.ToUserId.eq(user.getId()))
                .orderAsc(ReviewEntityDao.Properties.Id)
                .list();

        List<Review> reviews = new ArrayList<Review>();
        // Each entity is mapped through ReviewMapper, which also builds a UserBase from the
        // entity's user relation, and the result keeps the ascending local-id order.
        for (ReviewEntity reviewEntity : reviewEntityList) {
            reviews.add(ReviewMapper.toReview(reviewEntity));
        }

        // The requested event is posted only when skipEvent is false. The stored list is
        // returned either way.
        if (!skipEvent) {
            EventBus.getDefault().post(new ReviewsFetchEvent(userId));
        }

        return reviews;
    }

    @Override
    public synchronized int getReviewCount(Long userId) {
        throwIfOnMainThread();

        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        ReviewEntityDao reviewDao = sessionManager.getSession().getReviewEntityDao();
        UserEntityDao userEntityDao = sessionManager.getSession().getUserEntityDao();
        User user = userEntityDao.queryBuilder().where(UserEntityDao.Properties.RemoteId.eq(userId))
                .uniqueOrThrow();

        // The count runs in the database without loading rows; the cast to int would wrap for
        // counts above Integer.MAX_VALUE.
        long count = reviewDao.queryBuilder().where
                (ReviewEntityDao.Properties.ToUserId.eq(user.getId())).count();
        return (int) count;
    }


@Override
public synchronized void saveReviews(List<Review> reviews, Long userId) {
        throwIfOnMainThread();
        Logger.debug("[saveReviews] ");


            // Each review goes through saveReview, which looks up the recipient again for every
            // item; a null list throws before anything is saved.
            for (Review review : reviews) {
                saveReview(review, userId);
            }


        // Posted once after the loop, also for an empty list, and it carries no user id.
        EventBus.getDefault().post(new ReviewsSavedEvent());
    }

@Override
    public synchronized Long saveReview(Review review, Long userId) {
        throwIfOnMainThread();
        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        ReviewEntityDao reviewDao = sessionManager.getSession().getReviewEntityDao();
        UserEntityDao userEntityDao = sessionManager.getSession().getUserEntityDao();
        // Matching on remote id makes this an upsert: a review fetched twice overwrites its
        // earlier row instead of adding a second one, and unique returns null when nothing
        // matches.
        ReviewEntity reviewEntity = reviewDao.queryBuilder().where
                (ReviewEntityDao.Properties.RemoteId.eq(review.getRemoteId())).unique();
        if (reviewEntity == null) {
            reviewEntity = new ReviewEntity();
        }
    reviewEntity.setRemoteId(review.getRemoteId());
    // created must be set, since it is converted to a java.util.Date for storage.
    reviewEntity.setRemoteCreatedDate(review.created.toDate());
    reviewEntity.setRating(review.rating);
    reviewEntity.setDetail(review.detail);

        User user = userEntityDao.queryBuilder().where(UserEntityDao.Properties.RemoteId.eq(userId)).uniqueOrThrow();
        reviewEntity.setToUserId(user.getId());
        // The review's user is upserted first so that its local id can be stored as FromUserId.
        reviewEntity.setFromUserId(saveReviewUser(review.user));

        // A new entity gets its local id on insert; update then writes the fields by that id,
        // which also covers entities found by the lookup above.
        if (reviewEntity.getId() == null) {
            reviewDao.insert(reviewEntity);
        }
        reviewEntity.update();

        return reviewEntity.getId();
    }

    @Override
    public synchronized Long saveReviewUser(UserBase user) {
        throwIfOnMainThread();
        UserEntityDao userEntityDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper())
                .getSession().getUserEntityDao();
        User userEntity = userEntityDao.queryBuilder().
                where(UserEntityDao.Properties.RemoteId.eq(user.getRemoteId())).unique();
        if (userEntity == null) {
            userEntity = new User();
        }
        userEntity.setRemoteId(user.getRemoteId());
        // Name, Facebook id and photo are written only when present, so a sparse user record does
        // not clear values stored from a fuller one.
        if (user.hasFirstName()) {
            userEntity.setFirstName(user.getFirstName());
        }
        if (user.hasLastName()) {
            userEntity.setLastName(user.getLastName());
        }
        if (user.hasFacebookId()) {
            userEntity.setFacebookId(user.facebookId);
        }
        if (user.hasCustomProfilePhotoUrl()) {
            userEntity.setAvatar(user.getCustomProfilePhotoUrl());
        }
        if (userEntity.getId() == null) {
            userEntityDao.insert(userEntity);
        }
        userEntity.update();
        return userEntity.getId();
    }


}
