/*
 * Contract for reading and saving a user's shared friends, with the owner given by id; both
 * single-item saves return a Long id for the stored row.
 */
package com.talvafen.trove.data.services.sharedfriend;

import com.talvafen.trove.web.model.sharedfriend.SharedFriend;

import java.util.List;

public interface ISharedFriendDataService {

    //region SharedFriend
    List<SharedFriend> getSharedFriends(Long userId, int limit, int offset, boolean skipEvent);
    //endregion

    void saveSharedFriends(final List<SharedFriend> sharedFriends, final Long userId);
    Long saveSharedFriendUser(SharedFriend user);
    Long saveSharedFriend(SharedFriend sharedFriend, Long userId);

}
