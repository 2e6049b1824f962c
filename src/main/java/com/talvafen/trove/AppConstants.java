/*
 * Holds the constants the rest of the app reads: bundle and intent-extra keys, storage names, web
 * addresses, permission names and service identifiers. Every member is static and final except
 * API_BASE_URL, which is read once when the class loads and may be reassigned later, so code
 * reading it after a change sees the new root. The other strings are compile-time constants, so
 * Java copies their text into each class that uses them.
 */
package com.talvafen.trove;

import java.util.Arrays;
import java.util.List;

/**
 * Constants shared across the app: intent-extra keys, preference names, URLs and service keys.
 * The service keys are placeholders, not real keys.
 */
public class AppConstants {

    /**
     * Root of the back end's API, to which each service appends its path. It defaults to this
     * machine; the system property trove.api.url, or an assignment before the first request,
     * points it at another server.
     */
    public static String API_BASE_URL = System.getProperty("trove.api.url", "http://127.0.0.1:8080");

    // Intent extras and bundle keys
    public static final String FROM_PUSH_NOTIFICATION_KEY = "from_push_notification";
    /**
     * Like FROM_PUSH_NOTIFICATION_KEY, these name the extras that one screen puts and another
     * reads. Sender and receiver must use the same constant, because a mistyped literal key reads
     * back as absent.
     */
    public static final String REMOTE_TREASURE_ID_KEY = "remote_treasure_id";
    public static final String REMOTE_CATEGORY_ID_KEY = "remote_category_id";
    public static final String REMOTE_USER_ID_KEY = "remote_user_id";
    public static final String REMOTE_OTHER_USER_ID_KEY = "remote_other_user_id";
    public static final String REMOTE_DISCOVERY_QUESTION_ID_KEY = "remote_discovery_question_id";
    public static final String SEARCH_TEXT_KEY = "search_text";

    // Broadcast sent on logout; every BaseActivity finishes when it arrives.
    public static final String LOGOUT_ACTION = "com.talvafen.trove.LOGOUT";

    // Storage
    public static final String GLOBAL_PREFS_NAME_KEY = "trove_global_prefs";
    public static final String CONFIG_PREFS_NAME_KEY = "trove_config_prefs";
    public static final String DATABASE_NAME = "trove-db";

    // Names and addresses
    public static final String APP_NAME = "Trove";
    /**
     * Equal in value to APP_NAME but a separate constant, so either can change without the other.
     */
    public static final String MARKET_NAME = "Trove";
    public static final String WEBSITE_URL = "https://trove.example";
    public static final String PRIVACY_URL = WEBSITE_URL + "/privacy";
    public static final String TERMS_URL = WEBSITE_URL + "/terms";
    public static final String REDEEM_LINK = WEBSITE_URL + "/redeem";
    /**
     * Uses plain http and a different host from WEBSITE_URL, so share links are not built from it.
     */
    public static final String SHARE_LINK_HOST = "http://trve.co";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.talvafen.trove";
    public static final String APP_STORE_URL = "https://apps.apple.com/app/trove";
    public static final String SUPPORT_EMAIL = "support@trove.example";
    // Placeholder address that does not count as a user's own e-mail.
    public static final String CONTACT_EMAIL = "contact@trove.example";
    public static final String FEEDBACK_SUBJECT = "Trove Android feedback";

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on this shared list throws
     * UnsupportedOperationException, while set would change it for every reader.
     */
    public static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "email", "user_friends");

    // Service keys: placeholders, not real keys.
    public static final String PRIMARY_API_KEY = "not-a-real-flurry-key";
    public static final String SECONDARY_API_KEY = "not-a-real-newrelic-token";
    public static final String TERTIARY_API_KEY = "not-a-real-mixpanel-token";
    public static final String QUATERNARY_API_KEY = "not-a-real-appsflyer-key";
    public static final String GCM_SENDER_ID = "not-a-real-gcm-sender-id";

    // Google server client id, built as prefix-name.domain.
    public static final String serverIdPrefix = "000000000000";
    public static final String serverIdName = "not-a-real-server-client-id";
    public static final String serverIdDomain = "apps.googleusercontent.com";

    // Firebase: the host is this machine's loopback address, so no connection or name lookup leaves it.
    public static final String HTTPS_PREFIX = "https://";
    public static final String FIREBASE_APP_NAME = "127.0.0";
    public static final String FIREBASE_DOMAIN = "1";
    public static final String STAGING_SECRET = "not-a-real-firebase-secret-";
    public static final String TEST_CLIENT_TOKEN = "not-a-real-client-token";
}
