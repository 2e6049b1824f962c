/*
 * Holds a sender id and an other-user id as decimal strings, written by Jackson under sender_id
 * and other_id.
 */
package com.talvafen.trove.common.messaging.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserIdPair {
    public static final String SENDER_ID_KEY = "sender_id";
    public static final String OTHER_ID_KEY = "other_id";

    @JsonProperty(SENDER_ID_KEY)
    private String senderId;

    @JsonProperty(OTHER_ID_KEY)
    private String otherId;

    public UserIdPair(Long senderId, Long otherId) {
        // If either id is null, toString throws NullPointerException.
        this.senderId = senderId.toString();
        this.otherId = otherId.toString();
    }

    private UserIdPair() {
    }

    public String getSenderId() {
        return senderId;
    }

    public String getOtherId() {
        return otherId;
    }
}
