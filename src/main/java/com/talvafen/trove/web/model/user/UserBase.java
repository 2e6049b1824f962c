/*
 * Holds basic profile data and derives display values from it: a photo address, first and last
 * names split from the display name, and city and area split from one "City, Area" string. userId
 * is a string that the remote-id methods convert to and from a long.
 */
package com.talvafen.trove.web.model.user;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

public class UserBase extends BaseDto implements RemoteEntity{
    private String name;
    private String userId;
    private String city;
    public String facebookId;
    private String profilePhotoUrl;

    public String getProfilePhotoUrl(){
        // Prefers a non-empty custom address, then one built from facebookId, otherwise returns
        // null.
        if(profilePhotoUrl != null && !profilePhotoUrl.equals(""))
            return profilePhotoUrl;

        if(this.facebookId != null)
            return "https://graph.facebook.com/" + facebookId + "/picture?type=large";

        return null;
    }

    public Boolean hasCustomProfilePhotoUrl(){
        // Counts an empty string as set, whereas getProfilePhotoUrl skips an empty one and falls
        // back.
        return this.profilePhotoUrl != null;
    }

    public void setCustomProfilePhotoUrl(String profilePhotoUrl){
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String getCustomProfilePhotoUrl(){
        return this.profilePhotoUrl;
    }

    public Boolean hasFirstName(){
        // Needs at least two characters, so a one-letter name such as "A" has no first name.
        return name != null && name.length() > 1;
    }

    public Boolean hasLastName(){
        if(name == null)
            return false;
        // Splitting on spaces, "Ann Lee" gives two parts and so a last name, while "Ann" or "Ann
        // Marie Lee" give none.
        String[] names = name.split(" ");
        return names.length == 2;
    }

    public String getFirstName(){
        if(!hasFirstName())
            return null;
        return name.split(" ")[0];
    }

    public String getLastName(){
        if(!hasLastName())
            return null;
        return name.split(" ")[1];
    }

    public void setDisplayName(String name) {
        this.name = name;
    }

    public String getDisplayName(){
        return this.name;
    }

    public Boolean hasFacebookId(){
        return this.facebookId != null;
    }

    public String getCityAreaText() {
        return city;
    }

    public void setCityAreaText(String cityAreaText) {
        this.city = cityAreaText;
    }

    public boolean hasCityAreaText() {
        // Requires exactly one ", " separator, as in "Austin, tx"; "Austin" alone makes getCity
        // and getArea return null.
        return city != null && city.split(", ").length == 2;
    }

    public String getCity() {
        if (!hasCityAreaText())
            return null;
        return city.split(", ")[0];
    }

    public String getArea() {
        if (!hasCityAreaText())
            return null;
        String area = city.split(", ")[1];
        // A two-letter area is upper-cased, so "tx" becomes "TX"; a longer area such as "Texas" is
        // left unchanged.
        if (area.length() == 2)
            area = area.toUpperCase();

        return area;
    }

    @Override
    public Long getRemoteId() {
        return Long.parseLong(this.userId);
    }

    @Override
    public void setRemoteId(Long id) {
        userId = Long.toString(id);
    }
}
