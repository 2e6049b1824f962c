/*
 * Holds the promo offered to an invited user as a Lombok data object. Its RemoteEntity id reads
 * and writes promoId, so both names always refer to one field.
 */
package com.talvafen.trove.web.promo;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import lombok.Data;

/**
 * The promo an invited user gets; the remote id is that promo's id.
 */
@Data
public class InviteeParameters extends BaseDto implements RemoteEntity {
    private Long promoId;
    private String title;
    private String subtitle;
    private Integer referralAmount;

    /**
     * getRemoteId and setRemoteId are plain aliases of promoId; the class has no separate id field
     * to keep in step.
     */
    @Override
    public Long getRemoteId() {
        return this.promoId;
    }

    @Override
    public void setRemoteId(Long id) {
        this.promoId = id;
    }
}
