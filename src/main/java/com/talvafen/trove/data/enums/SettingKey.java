/*
 * Keys for settings, each with an id from 0 through 5. fromId resolves an id through a map built
 * on first use, so fromId(4) gives REFERRAL_INVITER_PROMO_ID, and an id with no key returns null.
 */
package com.talvafen.trove.data.enums;

import java.util.HashMap;
import java.util.Map;

public enum SettingKey {

    OFFER_TIMEOUT_HRS(0),
    IOS_APP_VERSION(1),
    CREDIT_PAYMENTS_ALLOWED(2),
    CASH_PAYMENTS_ALLOWED(3),
    REFERRAL_INVITER_PROMO_ID(4),
    REFERRAL_INVITEE_PROMO_ID(5);

    private int id;
    private static Map<Integer, SettingKey> lookupById;

    SettingKey(int id) {
        this.id = id;
    }


    public static SettingKey fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }
        return lookupById.get(id);
    }


    public int getId() { return id; }

    private static void buildLookup() {

        Map<Integer, SettingKey> lookup = new HashMap<>();

        for(SettingKey type : SettingKey.values()) {
            lookup.put(type.getId(), type);
        }

        lookupById = lookup;
    }
}
