/*
 * Describes one chat message, with sender id and sent date held as strings. It derives its
 * MessageType and an optional remote id from a single type string.
 */
package com.talvafen.trove.common.messaging.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.talvafen.trove.common.messaging.type.MessageType;
import com.talvafen.trove.common.util.DateTimeUtil;

import org.joda.time.DateTime;

public class Message {

    private static final String TYPE_ID_SEPARATOR = "-";

    public static final String SENT_DATE_KEY = "sent_date";
    public static final String SENDER_ID_KEY = "sender_id";

    @JsonProperty(SENDER_ID_KEY)
    private String senderId;

    @JsonProperty(SENT_DATE_KEY)
    private String sentDate;

    private String name;
    private String text;
    private String type;

    private Message() {
    }

    public Message(Long senderId, DateTime sentDate, String text, String type) {
        this.senderId = senderId.toString();
        // The date is stored as text in DateTimeUtil's UTC yyyy-MM-dd'T'HH:mm:ss pattern.
        this.sentDate = DateTimeUtil.format(sentDate);
        this.text = text;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getText() {
        return text;
    }

    public MessageType getType() {
        // Returns the first constant, in declaration order, whose lowercased name occurs anywhere
        // in the lowercased type, e.g. "Offer-42" gives OFFER; no match gives null, and a null
        // type throws NullPointerException.
        for (MessageType messageType : MessageType.values()) {
            if (type.toLowerCase().contains(messageType.name().toLowerCase())) {
                return messageType;
            }
        }
        return null;
    }

    // the type may carry a remote id after its last separator
    public Long getRemoteId() {
        if (!type.contains(TYPE_ID_SEPARATOR)) {
            return null;
        }
        // Long.decode reads the part after the last hyphen, e.g. "offer-42" gives 42 and
        // "offer-0x1F" gives 31; an empty or non-numeric suffix throws NumberFormatException.
        return Long.decode(type.substring(type.lastIndexOf(TYPE_ID_SEPARATOR) + 1));
    }

}
