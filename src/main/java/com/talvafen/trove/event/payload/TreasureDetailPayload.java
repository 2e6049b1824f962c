/*
 * Carries one listing detail for PersistenceHandler to save, using the same call as
 * TreasureDetailRequest's handler.
 */
package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.listing.ListingDetails;

public class TreasureDetailPayload {

    public final ListingDetails treasure;

    public TreasureDetailPayload(ListingDetails treasure) {
        this.treasure = treasure;
    }
}
