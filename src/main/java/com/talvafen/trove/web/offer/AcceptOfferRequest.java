/*
 * Holds a public location plus a string offerId that is converted to and from long.
 */
package com.talvafen.trove.web.offer;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.model.location.LocationItem;

/**
 * Accepts an offer and names the meeting place. The remote id is the offer's id, kept in
 * offerId as a string.
 */
public class AcceptOfferRequest extends BaseDto {
    private String offerId;
    public LocationItem location;

    /**
     * A plain method, not a RemoteEntity override; it throws NumberFormatException unless offerId
     * holds a decimal number.
     */
    public Long getRemoteId() {
        return Long.valueOf(offerId);
    }

    public void setRemoteId(long id) {
        this.offerId = Long.toString(id);
    }
}
