/*
 * Carries a list of listing details that PersistenceHandler hands to the treasure service's
 * saveDetailedTreasures.
 */
package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.listing.ListingDetails;

import java.util.List;

public class DetailedTreasuresPayload {

    public final List<ListingDetails> treasures;

    public DetailedTreasuresPayload(List<ListingDetails> treasures) {
        this.treasures = treasures;
    }
}
