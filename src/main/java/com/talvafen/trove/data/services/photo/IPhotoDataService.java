/*
 * Declares saving a single web-model image as a photo row, returning the stored entity.
 */
package com.talvafen.trove.data.services.photo;

import com.talvafen.trove.db.models.PhotoEntity;
import com.talvafen.trove.web.model.photo.Image;

public interface IPhotoDataService {
    public PhotoEntity savePhoto(Image image, Long offerId);
}
