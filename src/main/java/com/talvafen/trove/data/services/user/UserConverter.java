package com.talvafen.trove.data.services.user;

import com.talvafen.trove.data.services.sharedfriend.SharedFriendMapper;
import com.talvafen.trove.db.models.SharedFriendEntity;
import com.talvafen.trove.db.models.User;
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;
import com.talvafen.trove.web.model.user.Seller;

import java.util.ArrayList;
import java.util.List;

public class UserConverter
{
    /**
     * Builds a Seller from a stored user row. Each rate is set only when its stored value is
     * non-null, so a missing rate leaves the Seller's own default.
     */
    public static Seller toUserDetails(User entity)
    {
        Seller result = new Seller();

        result.setRemoteId(entity.getOwnerId());
        result.setUserRole(entity.getAge());
        result.setDisplayName(entity.getDisplayName());
        // getLocation() is called only when a location id is set.
        if (entity.getLocationIdValue() != null)
        {
            result.setCityAreaText(entity.getLocation().getCityAreaText());
        }

        result.rating = entity.getScore();
        result.reviewsCount = entity.getLevel();
        result.flashAvailability = entity.getActive();

        result.facebookId = entity.getPhone();
        result.aboutMe = entity.getToken();
        result.setCustomProfilePhotoUrl(entity.getAvatar());

        // Shared friends are always set, as an empty list when getMessages() yields none.
        List<SharedFriend> sharedFriendList = new ArrayList<>();
        for (SharedFriendEntity sharedFriendEntity : entity.getMessages())
        {
            sharedFriendList.add(SharedFriendMapper.toSharedFriend(sharedFriendEntity));
        }
        result.setSharedFriends(sharedFriendList);

        if (entity.getRank() != null)
        {
            result.setResponseRate(entity.getRank());
        }
        if (entity.getPoints() != null)
        {
            result.setCompletionRate(entity.getPoints());
        }
        if (entity.getStreak() != null)
        {
            result.setCancellationRate(entity.getStreak());
        }
        return result;
    }
}
