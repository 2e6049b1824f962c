/*
 * Declares the offer store's operations: reading a treasure's offers, and saving one offer or a
 * list of offers under a treasure.
 */
package com.talvafen.trove.data.services.offer;

import com.talvafen.trove.web.offer.Offer;

import java.util.List;

public interface IOfferDataService {
    public List<Offer> getOffersByTreasure(Long id, boolean sticky);
    public void saveOffers(List<Offer> offers, Long treasureId);
    public Long saveOffer(Offer offer, Long treasureId);
}
