package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.offer.Offer;

import java.util.List;

/**
 * Offers and treasureId go unchanged to saveOffers in PersistenceHandler.
 */
public class OffersPayload {

    public final List<Offer> offers;
    public final Long treasureId;

    public OffersPayload(List<Offer> offers, Long treasureId) {
        this.offers = offers;
        this.treasureId = treasureId;
    }

}
