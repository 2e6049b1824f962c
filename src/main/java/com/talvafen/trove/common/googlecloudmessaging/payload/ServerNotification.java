/*
 * Holds a server push payload that Gson deserializes from the JSON string under the bundle's data
 * key and exposes through NotificationData. There are no setters, so the fields are filled only by
 * Gson's field reflection. Category and profile user ids are always null here, so targetFor routes
 * these payloads only by type or treasure id.
 */
package com.talvafen.trove.common.googlecloudmessaging.payload;

import com.talvafen.trove.common.googlecloudmessaging.type.NotificationType;

import org.joda.time.DateTime;

public class ServerNotification implements NotificationData {

    private String message;
    private DateTime timeStamp;
    private Long notificationId;
    private Long treasureId;
    private Long senderId;
    private Long userId;
    private Long offerId;
    /**
     * This is the raw numeric type code; getType maps it to the enum on every call.
     */
    private Integer type;
    private String photoUrl;

    @Override
    public String getMessage() {
        return message;
    }

    public DateTime getTimeStamp() {
        return timeStamp;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    @Override
    public Long getTreasureId() {
        return treasureId;
    }

    @Override
    public Long getSenderId() {
        return senderId;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getOfferId() {
        return offerId;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public NotificationType getType() {
        // fromValue takes an int, so a missing type (a null Integer) throws NullPointerException
        // on unboxing. A code with no match yields UNKNOWN.
        return NotificationType.fromValue(type);
    }

    @Override
    public Long getCategoryId() {
        return null;
    }

    @Override
    public Long getProfileUserId() {
        return null;
    }
}
