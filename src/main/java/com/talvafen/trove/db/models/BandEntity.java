/*
 * Plain data holder for one BAND_ENTITY row with no DAO session, so unlike the attached entities
 * it has no delete, update or refresh of its own.
 */
package com.talvafen.trove.db.models;

/**
 * Entity mapped to table "BAND_ENTITY".
 */
public class BandEntity {

    private Long id;
    private Long remoteId;
    /**
     * Stored as a plain number; nothing here resolves it to another entity or checks it.
     */
    private Long bandGroupId;
    private String name;
    private Integer index;
    /**
     * minDistance and maxDistance are stored as given; nothing here requires either to be non-null
     * or min to be at most max.
     */
    private Integer minDistance;
    private Integer maxDistance;

    /**
     * Leaves every field null.
     */
    public BandEntity() {
    }

    public BandEntity(Long id, Long remoteId, Long bandGroupId, String name, Integer index, Integer minDistance, Integer maxDistance) {
        this.id = id;
        this.remoteId = remoteId;
        this.bandGroupId = bandGroupId;
        this.name = name;
        this.index = index;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public Long getBandGroupId() {
        return bandGroupId;
    }

    public void setBandGroupId(Long bandGroupId) {
        this.bandGroupId = bandGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(Integer minDistance) {
        this.minDistance = minDistance;
    }

    public Integer getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(Integer maxDistance) {
        this.maxDistance = maxDistance;
    }

}
