/*
 * Numbered tabs with a reverse lookup. fromId maps an int back to its constant, builds the
 * id-to-tab map on first use and returns null for an unknown id.
 */
package com.talvafen.trove.activity.destination;

import java.util.HashMap;
import java.util.Map;

public enum ActivityTab {
    MARKET(0),
    DISCOVERY(1),
    BLOG(2),
    CONVERSATIONS(3),
    BUYING_OFFERS(4),
    SELLING_TREASURES(5);

    private int id;

    private ActivityTab(int id) {
        this.id = id;
    }

    private static Map<Integer, ActivityTab> lookupById;

    public int getId() {
        return id;
    }

    /**
     * Example: fromId(3) gives CONVERSATIONS; fromId(9) gives null.
     */
    public static ActivityTab fromId(int id) {
        if (lookupById == null) {
            buildLookup();
        }

        return lookupById.get(id);
    }

    private static void buildLookup() {
        HashMap<Integer, ActivityTab> lookup = new HashMap<>();
        for (ActivityTab tab : ActivityTab.values()) {
            lookup.put(tab.getId(), tab);
        }
        lookupById = lookup;
    }

}
