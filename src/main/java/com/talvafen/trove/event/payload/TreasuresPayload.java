/*
 * Carries a listing list for PersistenceHandler's saveTreasures, the same save that
 * TreasuresRequest triggers.
 */
package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.listing.Listing;

import java.util.List;

public class TreasuresPayload {

    public final List<Listing> treasures;

    public TreasuresPayload(List<Listing> treasures) {
        this.treasures = treasures;
    }
}
