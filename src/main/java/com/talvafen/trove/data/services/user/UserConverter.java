/*
 * Builds a web-model Seller from a stored User. It copies the profile, rating and review fields,
 * the location's city-area text, each shared friend mapped one by one, and the three rates. The
 * location and the rates are copied only when present, so absent ones keep whatever the new Seller
 * starts with.
 */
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
    public static Seller toUserDetails(User entity)
    {
        Seller result = new Seller();

        result.setRemoteId(entity.getRemoteId());
        result.setUserRole(entity.getUserRole());
        result.setDisplayName(entity.getDisplayName());
        // The location is read only when a location id is stored; a null id leaves the city-area
        // text unset.
        if (entity.getLocationId() != null)
        {
            result.setCityAreaText(entity.getLocation().getCityAreaText());
        }

        result.rating = entity.getRating();
        result.reviewsCount = entity.getReviewsCount();
        result.flashAvailability = entity.getFlashAvailability();

        result.facebookId = entity.getFacebookId();
        result.aboutMe = entity.getAboutMe();
        // The stored avatar becomes the Seller's custom profile photo URL, the reverse of what
        // saveUser in UserDataService writes.
        result.setCustomProfilePhotoUrl(entity.getAvatar());

        // Shared friends are always set, as an empty list when getSharedFriends() yields none.
        List<SharedFriend> sharedFriendList = new ArrayList<>();
        for (SharedFriendEntity sharedFriendEntity : entity.getSharedFriends())
        {
            sharedFriendList.add(SharedFriendMapper.toSharedFriend(sharedFriendEntity));
        }
        result.setSharedFriends(sharedFriendList);

        // Each rate is copied only when non-null; a missing rate leaves the Seller's own default
        // in place rather than setting null.
        if (entity.getResponseRate() != null)
        {
            result.setResponseRate(entity.getResponseRate());
        }
        if (entity.getCompletionRate() != null)
        {
            result.setCompletionRate(entity.getCompletionRate());
        }
        if (entity.getCancellationRate() != null)
        {
            result.setCancellationRate(entity.getCancellationRate());
        }
        return result;
    }
}
