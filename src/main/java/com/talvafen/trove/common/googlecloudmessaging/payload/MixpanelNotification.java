/*
 * Holds a push payload identified by the mp_message key. GCMIntentService.handleData fills it
 * field by field from the GCM extras bundle and passes it to showNotification through
 * NotificationData. getMessage returns the mp_message text and getType always reports MIXPANEL, so
 * the type checks in targetFor never match. Routing therefore falls to whichever of the treasure,
 * category or profile user id was set, in that order. The public key constants are the bundle keys
 * the service reads.
 */
package com.talvafen.trove.common.googlecloudmessaging.payload;

import com.talvafen.trove.common.googlecloudmessaging.type.NotificationType;

public class MixpanelNotification implements NotificationData {

    public static final String MP_MESSAGE_KEY = "mp_message";
    public static final String MP_CAMPAIGN_ID_KEY = "mp_campaign_id";
    public static final String TREASURE_ID_KEY = "treasure_id";
    public static final String CATEGORY_ID_KEY = "category_id";
    public static final String PROFILE_USER_ID_KEY = "profile_user_id";
    public static final String PHOTO_URL_KEY = "photo_url";

    /**
     * This field is public and also has setters; getMessage reads this same field.
     */
    public String mpMessage;
    public String mpCampaignId;

    private Long treasureId;
    private Long categoryId;
    private Long profileUserId;
    /**
     * handleData never sets senderId, so it stays null for bundle-built payloads unless a caller
     * sets it.
     */
    private Long senderId;
    private String photoUrl;

    public String getMpMessage() {
        return mpMessage;
    }

    public void setMpMessage(String mpMessage) {
        this.mpMessage = mpMessage;
    }

    public String getMpCampaignId() {
        return mpCampaignId;
    }

    public void setMpCampaignId(String mpCampaignId) {
        this.mpCampaignId = mpCampaignId;
    }

    @Override
    public Long getTreasureId() {
        return treasureId;
    }

    public void setTreasureId(Long treasureId) {
        this.treasureId = treasureId;
    }

    @Override
    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public Long getProfileUserId() {
        return profileUserId;
    }

    public void setProfileUserId(Long profileUserId) {
        this.profileUserId = profileUserId;
    }

    @Override
    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * This returns the same field as getMpMessage, so the notification text is the mp_message
     * value.
     */
    @Override
    public String getMessage() {
        return mpMessage;
    }

    /**
     * The type is fixed at MIXPANEL, and its value Short.MAX_VALUE is also the notification id.
     * Each new Mixpanel notification therefore replaces the previous one on screen.
     */
    @Override
    public NotificationType getType() {
        return NotificationType.MIXPANEL;
    }
}
