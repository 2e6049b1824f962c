/*
 * Carries the user who performed an activity: an id, a display name, a Facebook id, a photo URL
 * and a combined "city, area" string, with Lombok adding the accessors not written out. Several
 * values are derived each time they are read rather than stored. The photo getter prefers the
 * stored URL and otherwise builds a Graph picture URL from the Facebook id. Name and location are
 * split on every call, so the first/last name and city/area getters only answer when their
 * matching has-check passes.
 */
package com.talvafen.trove.web.activity;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import lombok.Data;

@Data
public class ActivityActorDTO extends BaseDto implements RemoteEntity {
    private String userId;
    private String name;
    private String facebookId;
    private String profilePhotoUrl;
    private String city;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getProfilePhotoUrl() {
        // if trove photo url exists, use it
        if (profilePhotoUrl != null && !profilePhotoUrl.equals(""))
            return profilePhotoUrl;

        // else if facebookId exists, use the facebook photo
        if (facebookId != null)
            return "https://graph.facebook.com/" + facebookId + "/picture?type=large";

        // if all else fails, we have nothing
        return null;
    }

    /**
     * True even for an empty string, which getProfilePhotoUrl skips over.
     */
    public Boolean hasCustomProfilePhotoUrl () {
        return profilePhotoUrl != null;
    }

    public void setCustomProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String getCustomProfilePhotoUrl() {
        return this.profilePhotoUrl;
    }

    public Boolean hasFirstName() {
        // A one-character name counts as having no first name.
        return name!=null && name.length() > 1;
    }

    public Boolean hasLastName() {
        if(name == null)
            return false;

        String[] tmpName = name.split(" ");

        // Only a name of exactly two space-separated words has a last name, so "Ana Maria Lopez"
        // gives null here.
        return tmpName.length == 2;
    }

    public String getFirstName() {
        if(!hasFirstName()) return null;

        String[] tmpName = name.split(" ");

        return tmpName[0];
    }

    public String getLastName() {
        if(!hasLastName()) return null;

        String[] tmpName = name.split(" ");

        return tmpName[1];
    }

    public void setDisplayName(String displayName) {
        this.name = displayName;
    }

    public String getDisplayName() {
        return name;
    }

    public Boolean hasFacebookId() {
        return facebookId!=null;
    }

    public String getCityAreaText() {
        return city;
    }

    public void setCityAreaText(String cityAreaText) {
        this.city = cityAreaText;
    }

    public boolean hasCityAreaText() {
        // Needs exactly one ", " separator, so "Austin, tx" qualifies but "Austin" or "A, B, C" do
        // not.
        return (city != null && city.split(", ").length == 2);
    }

    public String getCity() {
        if (hasCityAreaText()){
            String[] tmpCityArea = city.split(", ");
            return tmpCityArea[0];
        }
        return null;
    }

    public String getArea() {
        if (hasCityAreaText()){
            String[] tmpCityArea = city.split(", ");
            // For "Austin, tx" this yields "tx", upper-cased below to "TX".
            String tmpArea = tmpCityArea[1];
            // two-letter areas are treated as codes and upper-cased
            if (tmpArea.length() == 2)
                tmpArea = tmpArea.toUpperCase();
            return tmpArea;
        }
        return null;
    }

    @Override
    public Long getRemoteId() {
        // Throws NumberFormatException if userId is null or not a decimal number.
        return Long.parseLong(userId);
    }

    @Override
    public void setRemoteId(Long remoteId) {
        userId = Long.toString(remoteId);
    }

}
