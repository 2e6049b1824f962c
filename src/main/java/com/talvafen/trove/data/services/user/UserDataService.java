/*
 * Reads and writes User rows through the shared DaoSession built from the data session's database
 * helper, and posts an EventBus event after each operation. Every public method first refuses to
 * run on the main thread. Lookups go by remote id, and saves create the row when none matches.
 * When the saved remote id equals the signed-in user's remote id from the settings store, the
 * local row id is recorded there too. saveUser also hands location, reviews, listings and shared
 * friends to the other services in the data session.
 */
package com.talvafen.trove.data.services.user;

import de.greenrobot.event.EventBus;

import com.talvafen.trove.bus.events.values.UserIdEvent;
import com.talvafen.trove.bus.events.values.UserFetchEvent;
import com.talvafen.trove.bus.events.values.UserSavedEvent;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.User;
import com.talvafen.trove.db.models.UserEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.user.Seller;
import com.talvafen.trove.web.model.user.UserDetails;

public class UserDataService extends BaseDataService implements IUserDataService
{
    private static final String TAG = UserDataService.class.getName();

    public UserDataService(DataAccessManager dataAccessor,
            WebServiceLocator webServiceLocator)
    {
        super(dataAccessor, webServiceLocator);
    }

    // region User Accessor
    @Override
    public synchronized Seller getUser(Long remoteId, boolean skipEvent)
    {
        throwIfOnMainThread();
        DaoSessionManager daoSessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        UserEntityDao userEntityDao = daoSessionManager.getSession().getUserEntityDao();
        Seller entity = null;
        try
        {
            // unique() returns null when no row has this remote id, so an unknown id yields a null
            // Seller while the fetch event is still posted.
            User userEntity = userEntityDao.queryBuilder()
                    .where(UserEntityDao.Properties.RemoteId.eq(remoteId)).unique();

            if (userEntity != null)
            {
                entity = UserConverter.toUserDetails(userEntity);
            }

            // The event carries the requested remote id whether or not a user was found; skipEvent
            // only suppresses posting it.
            if (!skipEvent)
            {
                EventBus.getDefault().post(new UserFetchEvent(remoteId));
            }
        }
        catch (Exception ex)
        {
            // Any failure in the lookup, the conversion or the posting is logged and reported as a
            // null result, the same as a missing user.
            Logger.logException(ex, "GetUser Error Id: " + remoteId.toString());
            entity = null;
        }
        return entity;
    }
    // endregion User Accessor

    // region User Saver
    @Override
    public Long saveUserId(Long ownerId)
    {
        throwIfOnMainThread();
        DaoSessionManager daoSessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        UserEntityDao userEntityDao = daoSessionManager.getSession().getUserEntityDao();
        User entity = userEntityDao.queryBuilder().where(UserEntityDao.Properties.RemoteId.eq(ownerId)).unique();
        if (entity == null)
        {
            entity = new User();
        }

        entity.setRemoteId(ownerId);
        // A new User has no id until insert assigns one; update then runs in both cases, rewriting
        // the remote id on an existing row.
        if (entity.getId() == null)
        {
            userEntityDao.insert(entity);
        }

        userEntityDao.update(entity);

        // ownerId must be non-null, since equals is called on it; a match with the signed-in
        // user's remote id stores this row's local id in the settings store.
        if (ownerId.equals(getDataSession().getSettingsStore().getRemoteUserId()))
        {
            getDataSession().getSettingsStore().setLocalUserId(entity.getId());
        }

        EventBus.getDefault().post(new UserIdEvent(ownerId));
        return entity.getId();
    }

    @Override
    public Long saveUser(UserDetails entity)
    {
        throwIfOnMainThread();
        DaoSessionManager daoSessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        UserEntityDao userEntityDao = daoSessionManager.getSession().getUserEntityDao();
        // Fields not guarded by a has-check below, such as rating, reviews count and flash
        // availability, are always overwritten, while guarded ones keep their stored value when
        // the incoming details lack them.
        User userEntity = userEntityDao.queryBuilder()
                .where(UserEntityDao.Properties.RemoteId.eq(entity.getRemoteId()))
                .unique();

        if (userEntity == null)
        {
            userEntity = new User();
        }

        userEntity.setRemoteId(entity.getRemoteId());
        userEntity.setUserRole(entity.getRoleType().getId());
        if (entity.hasFirstName())
        {
            userEntity.setFirstName(entity.getFirstName());
        }
        if (entity.hasLastName())
        {
            userEntity.setLastName(entity.getLastName());
        }

        userEntity.setRating(entity.rating);
        userEntity.setReviewsCount(entity.reviewsCount);
        userEntity.setFlashAvailability(entity.flashAvailability);
        if (entity.hasFacebookId())
        {
            userEntity.setFacebookId(entity.facebookId);
        }
        if (entity.hasAboutMe())
        {
            userEntity.setAboutMe(entity.aboutMe);
        }
        // Email is stored only for the signed-in user's own record; getRemoteUserId() must be
        // non-null here, since equals is called on its result.
        if (getDataSession().getSettingsStore().getRemoteUserId().equals(entity.getRemoteId()))
        {
            userEntity.setEmail(entity.getEmail());
        }

        if (entity.hasCustomProfilePhotoUrl())
        {
            userEntity.setAvatar(entity.getCustomProfilePhotoUrl());
        }

        // Inserting here gives a new row its id and attaches it to the session, which the
        // userEntity.update() calls below need.
        if (userEntity.getId() == null)
        {
            userEntityDao.insert(userEntity);
        }

        if (entity instanceof Seller)
        {
            Seller seller = (Seller)entity;
            if (seller.hasResponseRate())
            {
                userEntity.setResponseRate(seller.getResponseRate());
            }
            if (seller.hasCompletionRate())
            {
                userEntity.setCompletionRate(seller.getCompletionRate());
            }
            if (seller.hasCancellationRate())
            {
                userEntity.setCancellationRate(seller.getCancellationRate());
            }
        }

        userEntity.update();

        if (entity.hasCityAreaText())
        {
            // The location service receives the city, the area and the current location id, which
            // is null for a user without one; the id it returns is stored by a second update.
            Long locationId = getDataSession().getLocationService().saveLocationItem(entity.getCity(),
                    entity.getArea(), userEntity.getLocationId());
            userEntity.setLocationId(locationId);
            userEntity.update();
        }

        // Reviews are saved against the user's remote id; listings are passed to the treasure
        // service as they are.
        if (entity instanceof Seller)
        {
            Seller seller = (Seller)entity;
            if (seller.hasReviews())
            {
                getDataSession().getReviewService().saveReviews(seller.getReviews(), userEntity.getRemoteId());
            }

            if (seller.hasListings())
            {
                getDataSession().getTreasureService().saveTreasures(seller.getListings());
            }

        }

        if (entity.hasSharedFriends())
        {
            getDataSession().getSharedFriendService().saveSharedFriends(entity.getSharedFriends(),
                    entity.getRemoteId());
        }

        if (entity.getRemoteId().equals(getDataSession().getSettingsStore().getRemoteUserId()))
        {
            getDataSession().getSettingsStore().setLocalUserId(userEntity.getId());
        }

        // The saved event follows all the related saves and carries the remote id, while the
        // method returns the local row id.
        EventBus.getDefault().post(new UserSavedEvent(userEntity.getRemoteId()));

        return userEntity.getId();
    }

    // endregion User Saver
}
