/*
 * Adds account details to the basic user: email and its verification flag, review count, rating,
 * about text, shared friends and a role id. Shared friends are stored as an array that the setter
 * copies in, and the role id is turned into a UserType.
 */
package com.talvafen.trove.web.model.user;

import com.talvafen.trove.data.enums.UserType;
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;

import java.util.Arrays;
import java.util.List;

public class UserDetails extends UserBase {
    private String email;
    private Boolean isEmailVerified;
    public Integer reviewsCount;
    private Integer userRole;
    private SharedFriend[] sharedFriends;

    public void setUserRole(Integer userRole){
        this.userRole = userRole;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getIsEmailVerified(){
        return this.isEmailVerified;
    }

    public void setIsEmailVerified(Boolean isEmailVerified){
        this.isEmailVerified = isEmailVerified;
    }

    public boolean hasSharedFriends() {
        return !(sharedFriends == null || sharedFriends.length == 0);
    }

    public List<SharedFriend> getSharedFriends() {
        // Call only when hasSharedFriends() is true; a null array makes Arrays.asList throw.
        return Arrays.asList(sharedFriends);
    }

    public void setSharedFriends(List<SharedFriend> sharedFriends) {
        this.sharedFriends = sharedFriends.toArray(new SharedFriend[sharedFriends.size()]);
    }

    public Double rating;
    public String aboutMe;
    public boolean hasAboutMe() {
        return this.aboutMe != null;
    }

    public Boolean flashAvailability;

    public UserType getRoleType() {
        // A null role id maps to ANONYMOUS_USER instead of being passed to UserType.fromId.
        return userRole == null ? UserType.ANONYMOUS_USER : UserType.fromId(this.userRole);
    }

    public boolean hasUserRole() {
        return userRole != null;
    }
}
