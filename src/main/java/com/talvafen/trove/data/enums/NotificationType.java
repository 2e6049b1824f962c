/*
 * Maps notification ids to types. Unlike the other id enums, fromId does not return null: an id
 * with no match logs a message and yields UNKNOWN.
 */
package com.talvafen.trove.data.enums;

import com.talvafen.trove.common.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public enum NotificationType {

    TREASURE(0),
    OFFER(1),
    USER(2),
    // Returned for ids that have no matching type
    UNKNOWN(Integer.MAX_VALUE);

    private int id;
    private static Map<Integer, NotificationType> lookupById;

    NotificationType(int id) {
        this.id = id;
    }


    public static NotificationType fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }

        // UNKNOWN's own id, Integer.MAX_VALUE, is in the map, so fromId(Integer.MAX_VALUE) returns
        // UNKNOWN without logging, while fromId(5) logs first and then returns it.
        if (lookupById.containsKey(id)) {
            return lookupById.get(id);
        } else {
            Logger.info("Unknown Notification Type");
            return UNKNOWN;
        }
    }


    public int getId() { return id; }

    private static void buildLookup() {

        Map<Integer, NotificationType> lookup = new HashMap<>();

        for(NotificationType type : NotificationType.values()) {
            lookup.put(type.getId(), type);
        }

        lookupById = lookup;
    }

}
