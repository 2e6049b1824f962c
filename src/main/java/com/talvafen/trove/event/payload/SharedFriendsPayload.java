package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.model.sharedfriend.SharedFriend;

import java.util.List;

/**
 * Friends and userId go together, unchanged, to saveSharedFriends in PersistenceHandler.
 */
public class SharedFriendsPayload {

    public final List<SharedFriend> friends;
    public final Long userId;

    public SharedFriendsPayload(List<SharedFriend> friends, Long userId) {
        this.friends = friends;
        this.userId = userId;
    }

}
