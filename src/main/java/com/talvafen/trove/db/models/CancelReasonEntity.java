/*
 * Plain data holder for one CANCEL_REASON_ENTITY row: local id, server id, a title and an Integer
 * type, with no DAO session or relations.
 */
package com.talvafen.trove.db.models;

/**
 * Entity mapped to table "CANCEL_REASON_ENTITY".
 */
public class CancelReasonEntity {

    private Long id;
    private Long remoteId;
    private String title;
    /**
     * Boxed, so a row with no type reads as null; unbox only after a null check.
     */
    private Integer type;

    public CancelReasonEntity() {
    }

    public CancelReasonEntity(Long id, Long remoteId, String title, Integer type) {
        this.id = id;
        this.remoteId = remoteId;
        this.title = title;
        this.type = type;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
