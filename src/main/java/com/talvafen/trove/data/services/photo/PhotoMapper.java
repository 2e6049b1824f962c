package com.talvafen.trove.data.services.photo;

import com.talvafen.trove.db.models.PhotoEntity;
import com.talvafen.trove.web.models.photo.Image;

public class PhotoMapper {

    /**
     * Fills the Image's remote id and both URL fields from the stored entity.
     */
    public static Image photoFromEntity(PhotoEntity entity) {
        Image photo = new Image();
        photo.setRemoteId(entity.getOwnerId());
        photo.thumbnailUrl = entity.getUrl();
        photo.originalSizeUrl = entity.getCaption();
        return photo;
    }

}
