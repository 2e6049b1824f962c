/*
 * Carries the payload of a chat message event: a message name, a treasure id, and the sender and
 * recipient ids, all as strings under Jackson snake_case keys.
 */
package com.talvafen.trove.common.messaging.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MessageEventData {

    public static final String MESSAGE_NAME_KEY = "message_name";
    public static final String USERS_KEY = "users";
    public static final String TREASURE_ID_KEY = "treasure_id";

    @JsonProperty(MESSAGE_NAME_KEY)
    private String messageName;

    @JsonProperty(TREASURE_ID_KEY)
    private String treasureId;

    /**
     * A single UserIdPair, written under the "users" key.
     */
    @JsonProperty(USERS_KEY)
    private UserIdPair user;

    private MessageEventData() {
    }

    public MessageEventData(String messageName, Long senderId, Long otherId, Long treasureId) {
        this.messageName = messageName;
        // A missing treasure becomes the empty string rather than null.
        this.treasureId = treasureId == null ? "" : treasureId.toString();
        user = new UserIdPair(senderId, otherId);
    }

    public String getMessageName() {
        return messageName;
    }

    public String getTreasureId() {
        return treasureId;
    }

    public UserIdPair getUser() {
        return user;
    }
}
