/*
 * Holds one NOTE_ENTITY row: a local id, a remote id and creation date, the note text, and the ids
 * of a user and a treasure. userId and treasureId are primitive longs, so they always have a value
 * and are 0 for an object made with the no-argument constructor. The DAO sets the session when it
 * attaches a loaded note, but no method shown here reads it.
 */
package com.talvafen.trove.db.models;

import java.util.Date;

/**
 * Entity mapped to table "NOTE_ENTITY".
 */
public class NoteEntity {

    /**
     * id is the local key and remoteId is a separate field; nothing in this class links one to the
     * other.
     */
    private Long id;
    private Long remoteId;
    private Date remoteCreatedDate;
    private String text;
    /**
     * Unlike the boxed fields, this and treasureId can never be null.
     */
    private long userId;
    private long treasureId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public NoteEntity() {
    }

    public NoteEntity(Long id, Long remoteId, Date remoteCreatedDate, String text, long userId, long treasureId) {
        this.id = id;
        this.remoteId = remoteId;
        this.remoteCreatedDate = remoteCreatedDate;
        this.text = text;
        this.userId = userId;
        this.treasureId = treasureId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        // Replaces any session set before, and null detaches the note.
        this.daoSession = daoSession;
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

    public Date getRemoteCreatedDate() {
        return remoteCreatedDate;
    }

    public void setRemoteCreatedDate(Date remoteCreatedDate) {
        this.remoteCreatedDate = remoteCreatedDate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTreasureId() {
        return treasureId;
    }

    public void setTreasureId(long treasureId) {
        this.treasureId = treasureId;
    }

}
