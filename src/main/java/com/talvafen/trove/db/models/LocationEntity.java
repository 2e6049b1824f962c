/*
 * Holds one LOCATION_ENTITY row, which LocationEntityDao writes and reads in a fixed column order.
 * Every field is a boxed type, so a null field is stored and read back as a NULL column.
 * getCityAreaText is the only value worked out from the fields. The class holds no session
 * reference, so it has no relation lookups and no active delete or update.
 */
package com.talvafen.trove.db.models;

/**
 * Entity mapped to table "LOCATION_ENTITY".
 * A location item fills street and number, a location address fills addressee and the street lines.
 */
public class LocationEntity {

    /**
     * Null until the row is inserted. LocationEntityDao.updateKeyAfterInsert then sets it to the
     * SQLite row id.
     */
    private Long id;
    private Double latitude;
    private Double longitude;
    private String addressee;
    private String streetLine1;
    private String streetLine2;
    private String street;
    private String number;
    private String city;
    private String area;
    private String postalCode;
    private String region;

    public LocationEntity() {
    }

    /**
     * The parameter order matches the cursor offsets 0 to 11 read by LocationEntityDao.readEntity.
     * Two String parameters swapped here would still compile but would put values in the wrong
     * fields.
     */
    public LocationEntity(Long id, Double latitude, Double longitude, String addressee, String streetLine1, String streetLine2, String street, String number, String city, String area, String postalCode, String region) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressee = addressee;
        this.streetLine1 = streetLine1;
        this.streetLine2 = streetLine2;
        this.street = street;
        this.number = number;
        this.city = city;
        this.area = area;
        this.postalCode = postalCode;
        this.region = region;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public String getStreetLine1() {
        return streetLine1;
    }

    public void setStreetLine1(String streetLine1) {
        this.streetLine1 = streetLine1;
    }

    public String getStreetLine2() {
        return streetLine2;
    }

    public void setStreetLine2(String streetLine2) {
        this.streetLine2 = streetLine2;
    }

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /** "City, Area", or whichever of the two is set; null when neither is. */
    public String getCityAreaText() {
        // For example, city "Springfield" with area "North" gives "Springfield, North". A null
        // city with area "North" gives "North", and a city with a null area gives the city alone.
        // Only null counts as missing: an empty city with area "North" gives ", North".
        if (city == null) {
            return area;
        }
        return area == null ? city : city + ", " + area;
    }

}
