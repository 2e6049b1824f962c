/*
 * Rebuilds LocationItem and LocationAddress web models from a single location row type, the same
 * table that LocationDataService fills through its three save methods. Because all three write to
 * that one row type, each mapper reads only the columns its own model has and ignores the rest.
 */
package com.talvafen.trove.data.services.location;

import com.talvafen.trove.db.models.LocationEntity;
import com.talvafen.trove.web.location.LocationAddress;
import com.talvafen.trove.web.model.location.LocationItem;

/**
 * Turns location rows back into web models, reading the columns LocationDataService writes.
 */
public class LocationMapper {

    /**
     * Reads the coordinate, city, area, postal code and region columns plus street and number; on
     * a row written by the city-and-state save, Area holds the state, and only city and area come
     * from that call.
     */
    public static LocationItem toLocationItem(LocationEntity locationEntity) {
        LocationItem location = new LocationItem();
        location.setLat(locationEntity.getLatitude());
        location.setLng(locationEntity.getLongitude());
        location.setStreet(locationEntity.getStreet());
        location.setNumber(locationEntity.getNumber());
        location.setCity(locationEntity.getCity());
        location.setArea(locationEntity.getArea());
        location.setPostalCode(locationEntity.getPostalCode());
        location.setRegion(locationEntity.getRegion());
        return location;
    }

    /**
     * Reads addressee and the two street lines in place of street and number; the other columns
     * come back the same as in toLocationItem.
     */
    public static LocationAddress toLocationAddress(LocationEntity locationEntity) {
        LocationAddress locationAddress = new LocationAddress();
        locationAddress.setLat(locationEntity.getLatitude());
        locationAddress.setLng(locationEntity.getLongitude());
        locationAddress.setAddressee(locationEntity.getAddressee());
        locationAddress.setStreetLine1(locationEntity.getStreetLine1());
        locationAddress.setStreetLine2(locationEntity.getStreetLine2());
        locationAddress.setCity(locationEntity.getCity());
        locationAddress.setArea(locationEntity.getArea());
        locationAddress.setPostalCode(locationEntity.getPostalCode());
        locationAddress.setRegion(locationEntity.getRegion());
        return locationAddress;
    }
}
