/*
 * Converts a stored AvailabilityEntity into an Availability model, copying the remote id and type
 * and wrapping the stored from and to Dates as UTC DateTimes; the entity's user id is not copied.
 */
package com.talvafen.trove.data.services.availability;

import com.talvafen.trove.db.models.AvailabilityEntity;
import com.talvafen.trove.web.model.schedule.Availability;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AvailabilityMapper {

    public static Availability toAvailability(AvailabilityEntity availabilityEntity) {
        Availability availability = new Availability();

        availability.setRemoteId(availabilityEntity.getRemoteId());
        availability.setType(availabilityEntity.getType());
        // Same instant as was stored, shown in the UTC zone that AvailabilityDataService uses when
        // writing.
        availability.setStartDate(new DateTime(availabilityEntity.getDateTimeFrom(), DateTimeZone.UTC));
        availability.setEndDate(new DateTime(availabilityEntity.getDateTimeTo(), DateTimeZone.UTC));


        return availability;
    }
}
