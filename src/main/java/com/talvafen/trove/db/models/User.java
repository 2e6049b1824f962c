/*
 * Holds one user's profile and statistics as a row of USER_ENTITY, and reaches related rows
 * through the DaoSession given to setDaoSession. The location is loaded lazily: getLocation
 * fetches it by locationId and caches it together with the key it was loaded for, so it is fetched
 * again only after locationId changes. getSharedFriends and getAvailabilities query by this user's
 * local id on every call and cache nothing. delete, update and refresh go through the
 * UserEntityDao cached in myDao. All relation and active-entity methods throw DaoException while
 * the entity is detached.
 */
package com.talvafen.trove.db.models;

import de.greenrobot.dao.DaoException;
import java.util.List;

/**
 * Entity mapped to table "USER_ENTITY".
 */
public class User {

    /**
     * Local primary key; getSharedFriends and getAvailabilities look up related rows by this
     * value, not by remoteId.
     */
    private Long id;
    /**
     * Kept apart from id; each is stored in its own column.
     */
    private Long remoteId;
    private String firstName;
    private String lastName;
    private Integer userRole;
    private Double rating;
    private Integer reviewsCount;
    /**
     * UserEntityDao stores this as 0 or 1, and null stays null.
     */
    private Boolean flashAvailability;
    private String facebookId;
    private String aboutMe;
    private String email;
    private String avatar;
    private Integer responseRate;
    private Integer completionRate;
    private Integer cancellationRate;
    /**
     * Key read by getLocation; changing it through setLocationId makes the next getLocation call
     * load the row again.
     */
    private Long locationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserEntityDao myDao;

    /**
     * Result of the last load in getLocation; it may be null when no row matched.
     */
    private LocationEntity location;
    /**
     * The locationId that location was loaded for; null means it was never loaded, or was loaded
     * for a null key.
     */
    private Long location__resolvedKey;

    public User() {
    }

    public User(Long id, Long remoteId, String firstName, String lastName, Integer userRole, Double rating, Integer reviewsCount, Boolean flashAvailability, String facebookId, String aboutMe, String email, String avatar, Integer responseRate, Integer completionRate, Integer cancellationRate, Long locationId) {
        this.id = id;
        this.remoteId = remoteId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userRole = userRole;
        this.rating = rating;
        this.reviewsCount = reviewsCount;
        this.flashAvailability = flashAvailability;
        this.facebookId = facebookId;
        this.aboutMe = aboutMe;
        this.email = email;
        this.avatar = avatar;
        this.responseRate = responseRate;
        this.completionRate = completionRate;
        this.cancellationRate = cancellationRate;
        this.locationId = locationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Keeps myDao in step with the session, so a null session detaches both.
        myDao = daoSession != null ? daoSession.getUserEntityDao() : null;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Integer getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(Integer reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public Boolean getFlashAvailability() {
        return flashAvailability;
    }

    public void setFlashAvailability(Boolean flashAvailability) {
        this.flashAvailability = flashAvailability;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getResponseRate() {
        return responseRate;
    }

    public void setResponseRate(Integer responseRate) {
        this.responseRate = responseRate;
    }

    public Integer getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(Integer completionRate) {
        this.completionRate = completionRate;
    }

    public Integer getCancellationRate() {
        return cancellationRate;
    }

    public void setCancellationRate(Integer cancellationRate) {
        this.cancellationRate = cancellationRate;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    /** To-one relationship, resolved on first access (and again when locationId changes). */
    public LocationEntity getLocation() {
        // Read once, so the comparison and the load below use the same key.
        Long __key = this.locationId;
        // Example: location loaded for key 7, then locationId set to 9; 7 does not equal 9, so the
        // row is loaded again. With locationId null, the resolved key stays null, so every call
        // goes to the DAO.
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocationEntityDao targetDao = daoSession.getLocationEntityDao();
            LocationEntity locationNew = targetDao.load(__key);
            // The load runs outside the lock; only the two field writes are grouped under this
            // object's lock.
            synchronized (this) {
                location = locationNew;
                location__resolvedKey = __key;
            }
        }
        return location;
    }

    /** To-many relationship: the friends this user shares with the current user. Queried on every call, so rows written since the last call are included. */
    public List<SharedFriendEntity> getSharedFriends() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Queries by the local id, so for an entity whose id is still null, null is passed to
        // findByUserId.
        return daoSession.getSharedFriendEntityDao().findByUserId(id);
    }

    /** To-many relationship: the availabilities of this user. Queried on every call, so rows written since the last call are included. */
    public List<AvailabilityEntity> getAvailabilities() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession.getAvailabilityEntityDao().findByUserId(id);
    }

    /** First and last name separated by a space; either part may be missing. */
    public String getDisplayName() {
        // Example: firstName null and lastName "Y" gives "Y"; both null gives null; "X" and "Y"
        // gives "X Y".
        if (firstName == null) {
            return lastName;
        }
        return lastName == null ? firstName : firstName + " " + lastName;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
