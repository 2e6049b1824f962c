/*
 * Writes web-model images into the local photo table, matching rows by remote id. Its one method
 * is synchronized on the instance and refuses to run on the main thread.
 */
package com.talvafen.trove.data.services.photo;

import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.PhotoEntity;
import com.talvafen.trove.db.models.PhotoEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.photo.Image;

public class PhotoDataService extends BaseDataService implements IPhotoDataService {
    private static final String TAG = PhotoDataService.class.getName();

    public PhotoDataService(DataAccessManager dataAccessManager, WebServiceLocator webServiceLocator) {
        super(dataAccessManager, webServiceLocator);
    }

    @Override
    public synchronized PhotoEntity savePhoto(Image photo, Long offerId) {
        throwIfOnMainThread();

        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        PhotoEntityDao photoDao = sessionManager.getSession().getPhotoEntityDao();

        Logger.debug("[savePhoto] ");

        PhotoEntity photoEntity = photoDao.queryBuilder()
                .where(PhotoEntityDao.Properties.RemoteId.eq(photo.getRemoteId()))
                .unique();

        if (photoEntity == null) {
            photoEntity = new PhotoEntity();
            photoEntity.setRemoteId(photo.getRemoteId());
            // offerId is unboxed only on this creation path, so a null throws here when no row
            // with this remote id exists yet.
            photoEntity.setTreasureId(offerId.longValue());
            photoDao.insert(photoEntity);
        }

        photoEntity.setThumbnailUrl(photo.thumbnailUrl);
        photoEntity.setOriginalSizeUrl(photo.originalSizeUrl);
        photoEntity.update();

        return photoEntity;
    }
}
