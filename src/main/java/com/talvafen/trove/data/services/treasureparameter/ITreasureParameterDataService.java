/*
 * Declares saving a treasure's listing parameters, given as a list, against the treasure with that
 * id.
 */
package com.talvafen.trove.data.services.treasureparameter;

import com.talvafen.trove.web.listing.ListingParameter;

import java.util.List;

public interface ITreasureParameterDataService
{
    void saveParameters(List<ListingParameter> parameters, Long treasureId);
}
