/*
 * Treasure statuses with integer ids and an id lookup built on first use; fromId returns null for
 * any id with no constant.
 */
package com.talvafen.trove.data.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * This enum holds the possible Status types for a treasure.
 */
public enum TreasureStatus {

    DRAFT(0),
    ACTIVE(1),
    ACCEPTED(2),
    SOLD(3),
    DELETED(4),
    CENSORED(5),
    INACTIVE(6),
    ACTIVE_PENDING(7),
    /**
     * The ids skip from 7 to 9: no constant uses 8, so fromId(8) returns null, and ERROR's id is 9
     * even though its ordinal is 8.
     */
    ERROR(9),
    EXPIRED(10);

    private int id;
    private static Map<Integer, TreasureStatus> lookupById;

    TreasureStatus(int id) {
        this.id = id;
    }


    public static TreasureStatus fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }
        return lookupById.get(id);
    }


    public int getId() { return id; }

    private static void buildLookup() {

        Map<Integer, TreasureStatus> lookup = new HashMap<>();

        for(TreasureStatus type : TreasureStatus.values()) {
            lookup.put(type.getId(), type);
        }

        lookupById = lookup;
    }
}
