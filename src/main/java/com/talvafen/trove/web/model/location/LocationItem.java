/*
 * Adds a street and a house number to LocationBasic. setStreetLine1 fills them and
 * getStreetAddressText joins them. isLocationPopulated combines the street check with the city and
 * area check from LocationBasic.
 */
package com.talvafen.trove.web.model.location;

import com.google.common.base.Strings;
import com.talvafen.trove.web.location.LocationBasic;

/**
 * A point with its street address split into street name and house number.
 */
public class LocationItem extends LocationBasic {
    private String street;
    private String number;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean hasStreetAddressText() {
        // Only the street counts: a number without a street gives false, while an empty street
        // gives true.
        return street != null;
    }

    /**
     * Number then street, e.g. "12" and "Main St" give "12 Main St".
     */
    public String getStreetAddressText() {
        // A null or empty number gives the street alone, e.g. "Main St".
        return Strings.isNullOrEmpty(number) ? street : number + " " + street;
    }

    /**
     * True when street, city and area are all known.
     */
    public boolean isLocationPopulated() {
        return hasStreetAddressText() && hasCityAreaText();
    }

    /**
     * The first part is the house number, the second the street name.
     */
    @Override
    public void setStreetLine1(final String streetLine1, final String streetLine1Line2) {
        this.number = streetLine1;
        this.street = streetLine1Line2;
    }

    /**
     * A LocationItem has no second address line.
     */
    @Override
    public void setStreetLine2(final String streetLine2) {
    }
}
