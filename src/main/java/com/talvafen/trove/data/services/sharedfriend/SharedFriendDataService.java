/*
 * Stores and reads the shared-friend list of a user, keyed by the user's remote id. Each shared
 * friend is kept as a User row plus a SharedFriendEntity link from the owner's local id to the
 * friend's local id. Reads walk the owner's to-many relation and map each link through
 * SharedFriendMapper. Writes upsert the friend user first, then the link. Every method rejects
 * main-thread calls, and all but saveSharedFriendUser are synchronized on the instance.
 */
package com.talvafen.trove.data.services.sharedfriend;

import de.greenrobot.event.EventBus;

import com.talvafen.trove.bus.events.values.SharedFriendsFetchEvent;
import com.talvafen.trove.bus.events.values.SharedFriendsSavedEvent;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.SharedFriendEntity;
import com.talvafen.trove.db.models.SharedFriendEntityDao;
import com.talvafen.trove.db.models.User;
import com.talvafen.trove.db.models.UserEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;

import java.util.ArrayList;
import java.util.List;

public class SharedFriendDataService extends BaseDataService implements ISharedFriendDataService {

    private static final String TAG = SharedFriendDataService.class.getName();

    public SharedFriendDataService(DataAccessManager dataAccessManager, WebServiceLocator webServiceLocator) {
        super(dataAccessManager, webServiceLocator);
    }


    @Override
    public synchronized List<SharedFriend> getSharedFriends(Long userId, int limit, int offset, boolean skipEvent) {
        throwIfOnMainThread();

        UserEntityDao userEntityDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper())
                .getSession().getUserEntityDao();
        // uniqueOrThrow fails when the owner was never stored locally.
        User user = userEntityDao.queryBuilder().where(UserEntityDao.Properties.RemoteId.eq(userId))
                .orderAsc(UserEntityDao.Properties.Id)
                .uniqueOrThrow();

        // The links come through the owner's relation on the User entity rather than through a
        // separate query.
        List<SharedFriendEntity> sharedFriendEntityList = user.getSharedFriends();

        List<SharedFriend> sharedFriends = new ArrayList<SharedFriend>();
        for (SharedFriendEntity sharedFriendEntity : sharedFriendEntityList) {
            sharedFriends.add(SharedFriendMapper.toSharedFriend(sharedFriendEntity));
        }

        // The requested event is posted only when skipEvent is false. The stored list is
        // returned either way.
        if (!skipEvent) {
            EventBus.getDefault().post(new SharedFriendsFetchEvent(userId));
        }

        return sharedFriends;
    }

@Override
    public synchronized void saveSharedFriends(List<SharedFriend> sharedFriends, Long userId) {
        throwIfOnMainThread();
        Logger.debug("[saveReviews] ");


        // Items are saved one at a time; the event is posted once afterwards with the owner's
        // remote id, even when the list is empty.
        for (SharedFriend sf : sharedFriends) {
            saveSharedFriend(sf, userId);
        }


        EventBus.getDefault().post(new SharedFriendsSavedEvent(userId));
    }
    @Override
    public synchronized Long saveSharedFriend(SharedFriend sharedFriend, Long userId)
    {
        throwIfOnMainThread();
        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        SharedFriendEntityDao sharedFriendDao = sessionManager.getSession().getSharedFriendEntityDao();
        UserEntityDao userEntityDao = sessionManager.getSession().getUserEntityDao();
        // The friend user is upserted first because its local id is half of the key used to find
        // an existing link.
        Long friendId =  saveSharedFriendUser(sharedFriend);
        User user = userEntityDao.queryBuilder().where(UserEntityDao.Properties.RemoteId.eq(userId)).uniqueOrThrow();
        // Looking up by the owner and friend pair keeps one link per pair, so saving the same
        // friend twice for an owner updates the row instead of duplicating it.
        SharedFriendEntity sharedFriendEntity = sharedFriendDao.queryBuilder().where
                (SharedFriendEntityDao.Properties.UserId.eq(user.getId()))
                .where(SharedFriendEntityDao.Properties.FriendUserId.eq(friendId)).unique();
        if (sharedFriendEntity == null) {
        sharedFriendEntity = new SharedFriendEntity();
    }
    sharedFriendEntity.setUserId(user.getId());
    sharedFriendEntity.setFriendUserId(friendId);

        // Insert gives a new link its local id; update then writes both ids for found and new
        // links alike.
        if (sharedFriendEntity.getId() == null) {
        sharedFriendDao.insert(sharedFriendEntity);
    }
    sharedFriendEntity.update();

        return sharedFriendEntity.getId();
    }



@Override
    public Long saveSharedFriendUser(SharedFriend user) {
        throwIfOnMainThread();
        UserEntityDao userEntityDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper())
                .getSession().getUserEntityDao();
        User userEntity = userEntityDao.queryBuilder().
                where(UserEntityDao.Properties.RemoteId.eq(user.getRemoteId())).unique();
        if (userEntity == null) {
            userEntity = new User();
        }
        // The remote id is always written, and the optional profile fields only when present, so
        // earlier values survive otherwise.
        userEntity.setRemoteId(user.getRemoteId());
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

        // Unlike the optional fields above, aboutMe and rating are copied every time, so a null
        // here clears a stored value.
        userEntity.setAboutMe(user.aboutMe);
        userEntity.setRating(user.rating);

        if (userEntity.getId() == null) {
            userEntityDao.insert(userEntity);
        }
        userEntity.update();
        return userEntity.getId();
    }
}
