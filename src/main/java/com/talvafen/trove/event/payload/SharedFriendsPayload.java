package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.model.sharedfriend.SharedFriend;

import java.util.List;

/**
 * Friends and timestamp go together, unchanged, to saveSharedFriends in PersistenceHandler.
 */
public class SharedFriendsPayload {

    public final List<SharedFriend> friends;
    public final Long timestamp;

    public SharedFriendsPayload(List<SharedFriend> friends, Long timestamp) {
        this.friends = friends;
        this.timestamp = timestamp;
    }

}
