/*
 * Declares photo uploads for a treasure, one file or a list, returning nothing.
 */
package com.talvafen.trove.web.services.photoupload;

import java.io.File;
import java.util.List;

public interface IPhotoUploadService {

    public void uploadTreasurePhotos(Long treasureId, List<File> photoFiles);

    public void uploadTreasurePhoto(Long treasureId, File photoFile);

}
