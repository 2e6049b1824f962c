/*
 * Maps payment methods to ids 0 and 1 and back. fromId fills a static HashMap from values() on its
 * first call and reuses it afterward; any other id yields null.
 */
package com.talvafen.trove.data.enums;

import java.util.HashMap;
import java.util.Map;

public enum PaymentMethod {

    CREDIT_CARD(0),
    CASH(1);

    private int id;
    private static Map<Integer, PaymentMethod> lookupById;

    PaymentMethod(int id) {
        this.id = id;
    }


    public static PaymentMethod fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }
        return lookupById.get(id);
    }


    public int getId() { return id; }

    private static void buildLookup() {

        Map<Integer, PaymentMethod> lookup = new HashMap<>();

        for(PaymentMethod type : PaymentMethod.values()) {
            lookup.put(type.getId(), type);
        }

        lookupById = lookup;
    }

}
