/*
 * Lists offer states with ids 0 through 8, one per constant in declaration order. fromId builds
 * its id map on the first call, so fromId(4) gives CANCELLED_BY_BUYER, and any id outside 0 to 8
 * returns null.
 */
package com.talvafen.trove.data.enums;

import java.util.HashMap;
import java.util.Map;

public enum OfferStatus {
    ACTIVE(0),
    ACCEPTED(1),
    DECLINED_BY_SELLER(2),
    EXPIRED(3),
    CANCELLED_BY_BUYER(4),
    OLD(5),
    SETTLED(6),
    ERROR(7),
    SHIPPED(8);

    private int id;
    private static Map<Integer, OfferStatus> lookupById;

    OfferStatus(int id){
        this.id = id;
    }


    public static OfferStatus fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }
        return lookupById.get(id);
    }


    public int getId() { return id; }

    private static void buildLookup() {

        Map<Integer, OfferStatus> lookup = new HashMap<>();

        for(OfferStatus type : OfferStatus.values()) {
            lookup.put(type.getId(), type);
        }

        lookupById = lookup;
    }
}
