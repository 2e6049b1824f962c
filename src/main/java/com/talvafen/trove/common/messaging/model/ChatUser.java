/*
 * Describes a chat participant as mapped by Jackson, with display name and Facebook id under
 * snake_case keys.
 */
package com.talvafen.trove.common.messaging.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatUser {
    public static final String DISPLAY_NAME_KEY = "display_name";
    public static final String FACEBOOK_ID_KEY = "facebook_id";

    public String id;

    @JsonProperty(DISPLAY_NAME_KEY)
    private String displayName;

    @JsonProperty(FACEBOOK_ID_KEY)
    public String facebookId;

    private String image;

    /**
     * No-argument constructor kept private so Jackson can create instances when reading.
     */
    private ChatUser() {
    }

    public ChatUser(String displayName, String facebookId, Long userId, String image) {
        this.displayName = displayName;
        this.facebookId = facebookId;
        // The user id is kept as its decimal string; a null userId throws NullPointerException.
        this.id = userId.toString();
        this.image = image;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

}
