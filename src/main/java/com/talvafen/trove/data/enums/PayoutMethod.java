/*
 * Maps payout methods to ids 0 through 2 and back. The id map is built from values() on the first
 * fromId call; an id with no constant, such as 3, returns null.
 */
package com.talvafen.trove.data.enums;

import java.util.HashMap;
import java.util.Map;

public enum PayoutMethod {

    BANK(0),
    VENMO_EMAIL(1),
    VENMO_PHONE(2);

    private int id;
    private static Map<Integer, PayoutMethod> lookupById;

    PayoutMethod(int id) {
        this.id = id;
    }


    public static PayoutMethod fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }
        return lookupById.get(id);
    }


    public int getId() { return id; }

    private static void buildLookup() {

        Map<Integer, PayoutMethod> lookup = new HashMap<>();

        for(PayoutMethod type : PayoutMethod.values()) {
            lookup.put(type.getId(), type);
        }

        lookupById = lookup;
    }

}
