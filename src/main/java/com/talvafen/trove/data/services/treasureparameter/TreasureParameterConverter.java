package com.talvafen.trove.data.services.treasureparameter;

import com.talvafen.trove.db.models.TreasureParameter;
import com.talvafen.trove.web.listing.ListingParameter;

public class TreasureParameterConverter
{
    /**
     * Maps name to name and value to value. Nothing else is set on the result.
     */
    public static ListingParameter toParameterDto(TreasureParameter entity)
    {
        ListingParameter result = new ListingParameter();
        result.name = entity.getName();
        result.value = entity.getValue();
        return result;
    }
}
