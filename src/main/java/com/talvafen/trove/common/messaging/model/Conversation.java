/*
 * Describes one chat conversation as read by Jackson: the last message, the other participant, an
 * attached treasure message and an unread flag. Only the private constructor exists, so instances
 * come from deserialization.
 */
package com.talvafen.trove.common.messaging.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Conversation {

    public static final String LAST_MESSAGE_KEY = "last_message";
    public static final String OTHER_USER_KEY = "other_user";
    public static final String UNREAD_KEY = "unread";
    public static final String SENT_DATE_KEY = "sent_date";

    /**
     * key has no annotation or getter and is read and written directly.
     */
    public String key;

    @JsonProperty(LAST_MESSAGE_KEY)
    public Message lastMessage;

    @JsonProperty(OTHER_USER_KEY)
    public ChatUser otherUser;

    public TreasureMessage treasure;

    public Boolean unread;

    @JsonProperty(SENT_DATE_KEY)
    private String sentDate;

    private Conversation() {
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public ChatUser getOtherUser() {
        return otherUser;
    }

    public TreasureMessage getTreasure() {
        return treasure;
    }

    public Boolean getUnread() {
        return unread;
    }

    public String getSentDate() {
        return sentDate;
    }
}
