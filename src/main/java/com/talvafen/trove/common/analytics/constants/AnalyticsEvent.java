/*
 * Defines the event names used for analytics and campaign tracking as string constants, so every
 * sender uses one spelling. PURCHASE and EVENT_PURCHASE are different strings, and renaming a
 * value renames that event everywhere it is referenced.
 */
package com.talvafen.trove.common.analytics.constants;

/**
 * Names of the analytics and campaign events.
 */
public class AnalyticsEvent {
    public static final String OPENED_FROM_PUSH = "opened_from_push";
    public static final String SHARE = "share";
    public static final String PURCHASE = "purchase";
    // AppsFlyer's in-app purchase event.
    public static final String EVENT_PURCHASE = "af_purchase";
    public static final String FIRST_REGISTRATION = "first_registration";
    public static final String REPEAT_REGISTRATION = "repeat_registration";
    public static final String INVITE_SUCCESS = "invite_success";
    public static final String INVITE_SENT = "invite_sent";
    public static final String ASSIST = "assist";
}
