/*
 * Bus message with listing details; TreasureHandler saves them and, when the invite reminder is
 * allowed, loads that treasure's offers.
 */
package com.talvafen.trove.bus.event;

import com.talvafen.trove.web.listing.ListingDetails;

public class TreasureDetailRequest {

    public final ListingDetails treasure;

    public TreasureDetailRequest(ListingDetails treasure) {
        this.treasure = treasure;
    }
}
