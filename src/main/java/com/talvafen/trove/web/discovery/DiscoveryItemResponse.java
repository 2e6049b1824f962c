/*
 * A discovery item as returned by the server, adding a discovery id, a like count, an impulse-buy
 * flag, a treasure and a location to the base fields. The discovery id doubles as the remote id.
 * Like counts treat a missing value as zero, so they can be incremented locally.
 */
package com.talvafen.trove.web.discovery;

import com.talvafen.trove.web.common.RemoteEntity;
import com.talvafen.trove.web.model.location.LocationItem;

import lombok.EqualsAndHashCode;

/**
 * Equality uses only the fields declared here, not the inherited direction type, category id or
 * photo URL.
 */
@EqualsAndHashCode(callSuper = false)
public class DiscoveryItemResponse extends DiscoveryItemBasic implements RemoteEntity {
    public Long discoveryId;
    public Integer currentLikes;
    public Boolean impulseBuyable;
    public DiscoveryTreasureResponse treasure;
    private LocationItem location;

    public void setCurrentLikes(Integer currentLikes) {
        this.currentLikes = currentLikes;
    }

    public void setDiscoveryId(Long discoveryId) {
        this.discoveryId = discoveryId;
    }

    public void setImpulseBuyable(Boolean impulseBuyable) {
        this.impulseBuyable = impulseBuyable;
    }

    public void setLocation(LocationItem location) {
        this.location = location;
    }

    public void setTreasure(DiscoveryTreasureResponse treasure) {
        this.treasure = treasure;
    }

    /**
     * The text form lists only this class's fields, not the inherited ones.
     */
    @Override
    public String toString() {
        return "DiscoveryItemResponseDTO(discoveryId=" + getDiscoveryId() + ", currentLikes=" + getCurrentLikes()
                + ", impulseBuyable=" + getImpulseBuyable() + ", treasure=" + getTreasure() + ", location="
                + getLocation() + ")";
    }

    public Long getDiscoveryId() {
        return discoveryId;
    }

    public Boolean getImpulseBuyable() {
        return impulseBuyable;
    }

    public DiscoveryTreasureResponse getTreasure() {
        return treasure;
    }

    public LocationItem getLocation() {
        return location;
    }

    @Override
    public Long getRemoteId() {
        return discoveryId;
    }

    @Override
    public void setRemoteId(Long aLong) {
        discoveryId = aLong;
    }

    /**
     * Null maps to 0, so a count absent from the payload reads as zero.
     */
    public Integer getCurrentLikes() {
        return currentLikes == null ? 0 : currentLikes;
    }

    /**
     * Builds on getCurrentLikes, so a null count becomes 1 after one call, and a count of 4
     * becomes 5.
     */
    public void incrementCurrentLikes() {
        currentLikes = getCurrentLikes() + 1;
    }
}
