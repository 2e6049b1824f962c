/*
 * Maps fulfillment types to ids 0 and 1 and back. The lookup map is built on the first fromId call
 * and reused after that; an unknown id, such as 2, returns null rather than throwing.
 */
package com.talvafen.trove.data.enums;

import java.util.HashMap;
import java.util.Map;

public enum FulfillmentType {
    LOCAL(0),
    SHIPPABLE(1);

    private int id;
    private static Map<Integer, FulfillmentType> lookupById;

    FulfillmentType(int id) {
        this.id = id;
    }


    public static FulfillmentType fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }
        return lookupById.get(id);
    }


    public int getId() { return id; }

    private static void buildLookup() {
        Map<Integer, FulfillmentType> lookup = new HashMap<>();
        for(FulfillmentType type : FulfillmentType.values()) {
            lookup.put(type.getId(), type);
        }
        lookupById = lookup;
    }

}
