/*
 * Turns a stored shared-friend link into the web SharedFriend model, taking all profile fields
 * from the linked friend's User row; the link's owner is never read, and a link without a friend
 * user cannot be mapped.
 */
package com.talvafen.trove.data.services.sharedfriend;

import com.talvafen.trove.db.models.SharedFriendEntity;
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;

public class SharedFriendMapper {

    /**
     * Every field comes from the friend's User row, reached through getFriendUser once per field.
     */
    public static SharedFriend toSharedFriend(SharedFriendEntity content) {
        SharedFriend friend = new SharedFriend();
        friend.setRemoteId(content.getFriendUser().getRemoteId());
        friend.setDisplayName(content.getFriendUser().getDisplayName());
        friend.facebookId = content.getFriendUser().getFacebookId();
        friend.aboutMe = content.getFriendUser().getAboutMe();
        friend.rating = content.getFriendUser().getRating();
        friend.setCustomProfilePhotoUrl(content.getFriendUser().getAvatar());
        return friend;
    }

}
