/*
 * Contract that AvailabilityDataService implements: read the local user's availabilities, upsert
 * one, or replace a user's whole set.
 */
package com.talvafen.trove.data.services.availability;

import com.talvafen.trove.web.model.schedule.Availability;

import java.util.List;


public interface IAvailabilityDataService {

    List<Availability> getMyAvailabilities(boolean includeDeleted);
    Long saveAvailability(Availability availability, Long userId);
    void saveAvailabilities(List<Availability> availabilities, Long userId);

}
