/*
 * Bus message wrapping a listing list, which TreasureHandler passes unchanged to the treasure
 * service's saveTreasures.
 */
package com.talvafen.trove.bus.event;

import com.talvafen.trove.web.listing.Listing;

import java.util.List;

public class TreasuresRequest {

    public final List<Listing> treasures;

    public TreasuresRequest(List<Listing> treasures) {
        this.treasures = treasures;
    }

}
