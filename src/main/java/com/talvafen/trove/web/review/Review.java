/*
 * Holds one user review, with its rating, author, text and creation time, and keeps a String id
 * that is exposed as a Long.
 */
package com.talvafen.trove.web.review;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;
import com.talvafen.trove.web.model.user.UserBase;

import org.joda.time.DateTime;

public class Review extends BaseDto implements RemoteEntity {

    private String reviewId;
    public Double rating;
    public UserBase user;
    public String detail;
    public DateTime created;

    @Override
    public Long getRemoteId() {
        // This throws NumberFormatException when reviewId is null or not numeric.
        return new Long(this.reviewId);
    }

    @Override
    public void setRemoteId(Long id) {
        this.reviewId = id.toString();
    }

}
