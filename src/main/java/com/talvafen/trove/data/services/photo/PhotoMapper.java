/*
 * Builds a web-model Image from a stored photo row, copying only the remote id and the thumbnail
 * and original-size URLs.
 */
package com.talvafen.trove.data.services.photo;

import com.talvafen.trove.db.models.PhotoEntity;
import com.talvafen.trove.web.model.photo.Image;

public class PhotoMapper {

    public static Image photoFromEntity(PhotoEntity entity) {
        Image photo = new Image();
        photo.setRemoteId(entity.getRemoteId());
        photo.thumbnailUrl = entity.getThumbnailUrl();
        photo.originalSizeUrl = entity.getOriginalSizeUrl();
        return photo;
    }

}
