/*
 * Maps delivery methods to integer ids and back. fromId fills a static HashMap from values() the
 * first time it runs and answers from it afterward; any id other than 0 or 1 yields null.
 */
package com.talvafen.trove.data.enums;

import java.util.HashMap;
import java.util.Map;

public enum DeliveryMethod {

    IN_PERSON_PICKUP(0),
    SHIPPING(1);

    private int id;
    private static Map<Integer, DeliveryMethod> lookupById;

    DeliveryMethod(int id) {
        this.id = id;
    }


    public static DeliveryMethod fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }
        return lookupById.get(id);
    }


    public int getId() { return id; }

    private static void buildLookup() {

        Map<Integer, DeliveryMethod> lookup = new HashMap<>();

        for(DeliveryMethod type : DeliveryMethod.values()) {
            lookup.put(type.getId(), type);
        }

        lookupById = lookup;
    }

}
