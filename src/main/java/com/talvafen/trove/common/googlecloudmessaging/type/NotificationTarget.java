/*
 * Destination screens that targetFor picks and buildIntent turns into activity intents.
 */
package com.talvafen.trove.common.googlecloudmessaging.type;

public enum  NotificationTarget {
    MAIN, TREASURE_DETAIL, MESSAGING, SELLING_DETAIL, CATEGORY, USER_PROFILE
}
