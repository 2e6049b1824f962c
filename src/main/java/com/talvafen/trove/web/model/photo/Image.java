/*
 * Public URL fields plus a string photoId that the RemoteEntity methods convert to and from Long.
 */
package com.talvafen.trove.web.model.photo;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

/**
 * One photo of a listing. The remote id is kept in photoId as a string.
 */
public class Image extends BaseDto implements RemoteEntity {
    private String photoId;
    public String thumbnailUrl;
    public String originalSizeUrl;

    @Override
    public Long getRemoteId() {
        // Throws NumberFormatException unless photoId holds a decimal number.
        return Long.valueOf(photoId);
    }

    @Override
    public void setRemoteId(Long id) {
        this.photoId = id.toString();
    }
}
