/*
 * Abstract base for location DTOs that holds coordinates, city, area, postal code and region. It
 * can build a "city, area" display text, guarded by a presence check. It declares AddressSetter
 * but leaves the street-line setters to subclasses.
 */
package com.talvafen.trove.web.location;

import com.talvafen.trove.web.common.BaseDto;
import lombok.Data;

/**
 * Base LocationDTO
 */
@Data
public abstract class LocationBasic extends BaseDto implements AddressSetter {
    private Double lat;
    private Double lng;
    private String city;
    private String area;
    private String postalCode;
    private String region;

    @SuppressWarnings("all")
    public void setArea(final String area) {
        this.area = area;
    }

    @SuppressWarnings("all")
    public void setCity(final String city) {
        this.city = city;
    }

    @SuppressWarnings("all")
    public void setLat(final Double lat) {
        this.lat = lat;
    }

    @SuppressWarnings("all")
    public void setLng(final Double lng) {
        this.lng = lng;
    }

    @SuppressWarnings("all")
    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    @SuppressWarnings("all")
    public void setRegion(final String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        // Prints only the six fields declared here.
        return "LocationBasicDTO(lat=" + getLat() + ", lng=" + getLng() + ", city=" + getCity() + ", area=" + getArea()
                + ", postalCode=" + getPostalCode() + ", region=" + getRegion() + ")";
    }

    /**
     * Checks only for null, so empty strings count as present.
     */
    public boolean hasCityAreaText() {
        return city != null && area != null;
    }

    /**
     * Call hasCityAreaText first, because missing values print as "null"; for example, city "Oslo"
     * with a null area gives "Oslo, null".
     */
    public String getCityAreaText() {
        return city + ", " + area;
    }
}
