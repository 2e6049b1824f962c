/*
 * Carries a list of availabilities together with the user id they belong to, as one payload whose
 * fields cannot be reassigned.
 */
package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.model.schedule.Availability;

import java.util.List;

/**
 * Availabilities saved with this user id; PersistenceHandler also compares userId with the
 * current user id.
 */
public class AvailabilitiesPayload {

    public final List<Availability> items;
    /**
     * Boxed, so null can be passed through to saveAvailabilities.
     */
    public final Long userId;

    public AvailabilitiesPayload(List<Availability> items, Long userId) {
        this.items = items;
        this.userId = userId;
    }
}
