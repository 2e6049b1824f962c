/*
 * Holds a titled discovery collection with a location and create-request items, storing the items
 * in an array and exposing them as a list.
 */
package com.talvafen.trove.web.discovery;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.model.location.LocationItem;

import java.util.Arrays;
import java.util.List;

public class DiscoveryCollection extends BaseDto {
    private String title;
    private LocationItem location;
    private DiscoveryItemCreateRequest[] items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LocationItem getLocation() {
        return location;
    }

    public void setLocation(LocationItem location) {
        this.location = location;
    }

    /**
     * Returns a fixed-size list view backed by the array, so setItems must have run first.
     */
    public List<DiscoveryItemCreateRequest> getItems() {
        return Arrays.asList(items);
    }

    /**
     * Copies the list into a new array, so later changes to the caller's list are not seen here.
     */
    public void setItems(List<DiscoveryItemCreateRequest> items) {
        this.items = items.toArray(new DiscoveryItemCreateRequest[items.size()]);
    }
}
