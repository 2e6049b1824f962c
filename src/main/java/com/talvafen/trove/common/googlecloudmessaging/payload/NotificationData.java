/*
 * Common read-only view of a push payload that GCMIntentService uses to choose a target screen,
 * build the deep-link intent and render the notification.
 */
package com.talvafen.trove.common.googlecloudmessaging.payload;

import com.talvafen.trove.common.googlecloudmessaging.type.NotificationType;

public interface NotificationData {

    String getMessage();
    Long getTreasureId();
    Long getSenderId();
    NotificationType getType();
    Long getCategoryId();
    Long getProfileUserId();
    String getPhotoUrl();
}
