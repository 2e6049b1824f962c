package com.talvafen.trove.data.services.location;

import com.talvafen.trove.web.location.LocationAddress;
import com.talvafen.trove.web.model.location.LocationItem;

/**
 * Saves locations locally. Each method returns the row id, which callers pass back in later to
 * update the same row.
 */
public interface ILocationDataService {

    /**
     * Save the location item and return its identifier
     */
    Long saveLocationItem(LocationItem locationItem, Long bandGroupId);

    /**
     * Save the location address and return its identifier
     */
    Long saveLocationAddress(LocationAddress locationItem, Long bandGroupId);

    /**
     * Save the location item and return its identifier
     */
    Long saveLocationItem(String city, String state, Long bandGroupId);

}
