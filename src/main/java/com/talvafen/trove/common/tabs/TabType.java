/*
 * Lists the four tabs, with ids equal to their positions in TabPresenter's tab bar. fromId builds
 * an id-to-type map on first use and returns null for an id with no constant, such as 4.
 */
package com.talvafen.trove.common.tabs;

import java.util.HashMap;
import java.util.Map;

public enum TabType {

    MARKET(0),
    DISCOVERY(1),
    NEWSFEED(2),
    CONVERSATIONS(3);

    private int id;
    private static Map<Integer, TabType> lookupById;

    TabType(int id) {
        this.id = id;
    }


    public static TabType fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }
        return lookupById.get(id);
    }


    public int getId() { return id; }

    private static void buildLookup() {

        Map<Integer, TabType> lookup = new HashMap<>();

        for(TabType type : TabType.values()) {
            lookup.put(type.getId(), type);
        }

        lookupById = lookup;
    }
}
