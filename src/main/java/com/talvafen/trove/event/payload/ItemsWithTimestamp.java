package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.model.schedule.Availability;

import java.util.List;

/**
 * Availabilities saved with this timestamp; PersistenceHandler also compares timestamp with the
 * current user id.
 */
public class ItemsWithTimestamp {

    public final List<Availability> items;
    /**
     * Boxed, so null can be passed through to saveAvailabilities.
     */
    public final Long timestamp;

    public ItemsWithTimestamp(List<Availability> items, Long timestamp) {
        this.items = items;
        this.timestamp = timestamp;
    }
}
