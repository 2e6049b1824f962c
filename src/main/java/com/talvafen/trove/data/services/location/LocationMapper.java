package com.talvafen.trove.data.services.location;

import com.talvafen.trove.db.models.LocationEntity;
import com.talvafen.trove.web.location.LocationAddress;
import com.talvafen.trove.web.model.location.LocationItem;

/**
 * Turns location rows back into web models using the same column pairing as LocationDataService.
 * For example, the country column becomes the postal code.
 */
public class LocationMapper {

    public static LocationItem toLocationItem(LocationEntity locationEntity) {
        LocationItem location = new LocationItem();
        location.setLat(locationEntity.getLatitude());
        location.setLng(locationEntity.getLongitude());
        // In a LocationItem, the website and phone columns hold the street and number.
        location.setStreet(locationEntity.getWebsite());
        location.setNumber(locationEntity.getPhone());
        location.setCity(locationEntity.getCity());
        location.setArea(locationEntity.getState());
        location.setPostalCode(locationEntity.getCountry());
        location.setRegion(locationEntity.getRegion());
        return location;
    }

    public static LocationAddress toLocationAddress(LocationEntity locationEntity) {
        LocationAddress locationAddress = new LocationAddress();
        locationAddress.setLat(locationEntity.getLatitude());
        locationAddress.setLng(locationEntity.getLongitude());
        // In a LocationAddress, the name, address and postalCode columns hold the addressee and
        // the two street lines.
        locationAddress.setAddressee(locationEntity.getName());
        locationAddress.setStreetLine1(locationEntity.getAddress());
        locationAddress.setStreetLine2(locationEntity.getPostalCode());
        locationAddress.setCity(locationEntity.getCity());
        locationAddress.setArea(locationEntity.getState());
        locationAddress.setPostalCode(locationEntity.getCountry());
        locationAddress.setRegion(locationEntity.getRegion());
        return locationAddress;
    }
}
