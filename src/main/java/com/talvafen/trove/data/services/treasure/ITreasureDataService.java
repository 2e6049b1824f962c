package com.talvafen.trove.data.services.treasure;

import android.location.Location;

import com.talvafen.trove.data.search.SearchParams;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ListingDetails;

import java.util.List;

/**
 * Contract for reading and storing listings. The list reads take a limit and an offset, and some
 * also take a skipEvent flag.
 */
public interface ITreasureDataService {

    int getTreasuresCount(SearchParams searchParams);
    //region Treasures
    List<Listing> getTreasures(SearchParams searchParams, Location location, int limit, int offset);
    //endregion

    List<Listing> getFavoriteTreasures(int limit, int offset, boolean skipEvent);

    //region Buying
    List<ListingDetails> getBuyingTreasures(int limit, int offset, boolean skipEvent);
    //endregion

    //region Selling
    List<ListingDetails> getSellingTreasures(Long userId,
                                             int limit, int offset, boolean skipEvent);
    //endregion

    void saveTreasures(final List<Listing> treasures);
    void saveDetailedTreasures(final List<ListingDetails> treasures);
    /**
     * Single-item saves return a Long, while the list saves return nothing.
     */
    Long saveTreasureDetail(ListingDetails treasure);
    Long saveTreasure(Listing treasure);

    /**
     * remoteId is a primitive long, so no null id can be passed.
     */
    ListingDetails getTreasureDetail(long remoteId, boolean skipEvent);

    ListingDetails getTreasureByOffer(long offerId);
}
