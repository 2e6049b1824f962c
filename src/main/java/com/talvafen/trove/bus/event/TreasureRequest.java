/*
 * Bus message with one listing, which TreasureHandler marks pending, saves, and then uses to load
 * the listing's detail.
 */
package com.talvafen.trove.bus.event;

import com.talvafen.trove.web.listing.Listing;

public class TreasureRequest {

    public final Listing treasure;

    public TreasureRequest(Listing treasure) {
        this.treasure = treasure;
    }
}
