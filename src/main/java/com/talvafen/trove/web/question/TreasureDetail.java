/*
 * Pairs a treasure's detail text with its remote id, which is held as a string and converted to
 * Long for RemoteEntity.
 */
package com.talvafen.trove.web.question;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

public class TreasureDetail extends BaseDto implements RemoteEntity {
    private String treasureId;
    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    @Override
    public Long getRemoteId() {
        // Throws NumberFormatException if treasureId is unset or not numeric.
        return Long.valueOf(treasureId);
    }

    @Override
    public void setRemoteId(final Long remoteId) {
        // A null remoteId throws NullPointerException.
        this.treasureId = remoteId.toString();
    }

}
