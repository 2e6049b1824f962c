/*
 * Maps numeric push notification type codes to enum constants through a lookup that fromValue
 * builds lazily. Codes are not in declaration order and some numbers, such as 6 and 21, are
 * unused. MIXPANEL and UNKNOWN use sentinel values far above the rest. The code value also serves
 * as the notification id in GCMIntentService.
 */
package com.talvafen.trove.common.googlecloudmessaging.type;

import com.talvafen.trove.common.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public enum NotificationType {

    MESSAGE(0),

    GOT_AN_OFFER(1),

    OFFER_IS_ABOUT_TO_EXPIRE(2),

    OFFER_ACCEPTED(3),

    OFFER_REJECTED(4),

    OFFER_CANCELLED(5),

    OFFER_EXPIRED(7),

    BUYER_RELEASED_FUNDS(9),

    SELLER_ACCEPTED_ANOTHER_OFFER(8),

    BUYER_WILL_ARRIVE_SOON(10),

    PICKUP_TIME_IS_ABOUT_TO_ARRIVE(12),

    PICKUP_TIME_HAS_ARRIVED(11),

    AVAILABILITY_EXPIRED(13),

    NO_AVAILABILITY(14),

    CHECK_FLASH_AVAILABILITY(15),

    BUYER_PICKUP_PAST_IS_TRANSACTION_COMPLETE(16),

    BUYER_NO_PICKUP_IS_TRANSACTION_COMPLETE(17),

    SELLER_PICKUP_PAST_IS_TRANSACTION_COMPLETE(18),

    SELLER_NO_PICKUP_IS_TRANSACTION_COMPLETE(19),

    LIKED_ITEM_IS_AVAILABLE(20),

    UPGRADE_OPTIONAL(22),

    UPGRADE_REQUIRED(23),

    CUSTOM(24),
    SIGNUP(25),

    INVITEE_APPLIED_CODE(26),
    INVITE(27),

    OFFER_COMPLETED(28),

    TREASURE_IS_ABOUT_TO_EXPIRE(29),
    TREASURE_EXPIRED(30),

    /* Special Mixpanel Code*/
    MIXPANEL(Short.MAX_VALUE),

    /**
     * fromValue returns this for any code with no match.
     */
    UNKNOWN(Integer.MAX_VALUE);


    /**
     * Must be unique per constant: buildLookup keys the map by it, so a duplicate would let the
     * later constant shadow the earlier one.
     */
    private int value;
    /**
     * Null until the first fromValue call.
     */
    private static Map<Integer, NotificationType> typeLookup;

    private NotificationType(int value) {
        this.value = value;
    }

    /**
     * Initialization is unsynchronized, so concurrent first calls may each build an identical map,
     * and the last assignment wins. For example, fromValue(18) gives
     * SELLER_PICKUP_PAST_IS_TRANSACTION_COMPLETE, while fromValue(6) logs and gives UNKNOWN.
     */
    public static NotificationType fromValue(int value) {
        if (typeLookup == null) {
            buildLookup();
        }
        NotificationType result;
        if (typeLookup.containsKey(value)) {
            result = typeLookup.get(value);
        } else {
            Logger.info("Unknown Notification Type");
            result = UNKNOWN;
        }
        return result;
    }

    public int getValue() {
        return value;
    }

    private static void buildLookup() {
        Map<Integer, NotificationType> result = new HashMap<Integer, NotificationType>();
        for (NotificationType type : values()) {
            result.put(type.getValue(), type);
        }
        // Assigned only after every constant has been added.
        typeLookup = result;
    }
}
