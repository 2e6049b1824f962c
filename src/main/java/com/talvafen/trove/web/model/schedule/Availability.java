/*
 * A Schedule with a text availability id that is parsed to and from a Long remote id. A
 * non-numeric id makes getRemoteId throw NumberFormatException.
 */
package com.talvafen.trove.web.model.schedule;

import com.talvafen.trove.web.common.RemoteEntity;

public class Availability extends Schedule implements RemoteEntity {
    private String availabilityId;

    @Override
    public Long getRemoteId() {
        return new Long(availabilityId);
    }

    @Override
    public void setRemoteId(Long remoteId) {
        availabilityId = remoteId.toString();
    }
}
