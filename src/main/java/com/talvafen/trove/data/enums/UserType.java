/*
 * Maps user roles to ids 1 and 2. Because the ids start at 1, fromId(0) returns null, as does any
 * other unmatched id. The map is filled from values() on the first fromId call.
 */
package com.talvafen.trove.data.enums;

import java.util.HashMap;
import java.util.Map;

public enum UserType {
    ANONYMOUS_USER(1),
    LOGGED_IN_USER(2);

    private int id;
    private static Map<Integer, UserType> lookupById;

    UserType(int id) {
        this.id = id;
    }


    public static UserType fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }
        return lookupById.get(id);
    }


    public int getId() { return id; }

    private static void buildLookup() {

        Map<Integer, UserType> lookup = new HashMap<>();

        for(UserType type : UserType.values()) {
            lookup.put(type.getId(), type);
        }

        lookupById = lookup;
    }
}
