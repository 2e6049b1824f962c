package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.offer.Offer;

import java.util.List;

/**
 * Offers and timestamp go unchanged to saveOffers in PersistenceHandler.
 */
public class OffersPayload {

    public final List<Offer> offers;
    public final Long timestamp;

    public OffersPayload(List<Offer> offers, Long timestamp) {
        this.offers = offers;
        this.timestamp = timestamp;
    }

}
