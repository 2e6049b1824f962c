/*
 * Uploads treasure photos through UploadService.startUpload rather than through Volley. Each file
 * becomes its own UploadRequest carrying the default and auth headers, one JPEG file part and a
 * notification setup. The batch method just loops over the single-file method. Errors while
 * building a request are logged rather than thrown.
 */
package com.talvafen.trove.web.services.photoupload;

import com.alexbbb.uploadservice.UploadRequest;
import com.alexbbb.uploadservice.UploadService;
import com.android.volley.AuthFailureError;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.net.volley.RequestHeaders;
import com.talvafen.trove.web.services.BaseWebService;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PhotoUploadService extends BaseWebService implements IPhotoUploadService {

    private static final String TAG = PhotoUploadService.class.getName();


    public PhotoUploadService(WebServiceLocator locator) {
        super(locator);
    }

    @Override
    public void uploadTreasurePhotos(Long treasureId, List<File> photoFiles) {
        // Exceptions raised inside the single-file method's try block are caught there, so later
        // files are still attempted. An empty list uploads nothing.
        for (File f : photoFiles) {
            uploadTreasurePhoto(treasureId, f);
        }
    }

    @Override
    public void uploadTreasurePhoto(Long treasureId, File photoFile) {
        // The relative path is passed to getAPIEndpoint, and that result is put in front of the
        // same path to form the full URL. A null treasureId throws here, before the try block.
        // Every request uses the fixed upload id "custom-upload-id".
        String url = "/photo/treasure/" + treasureId.toString();
        final UploadRequest req = new UploadRequest(
                getSession().getAppContext(),
                "custom-upload-id",
                getAPIEndpoint(url) + url
        );
        try {
            // add auth headers
            RequestHeaders headers = new RequestHeaders();
            // The headers come from the same RequestHeaders builder, so this non-Volley request
            // carries the default and auth headers. Adding the auth headers can throw
            // AuthFailureError, which is caught below.
            Map<String, String> hmap = headers.addDefaultHeaders().addAuthHeaders().getHeaders();
            for (String header : hmap.keySet()) {
                req.addHeader(header, hmap.get(header));
            }

            // add file to request
            req.addFileToUpload(photoFile.getAbsolutePath(), "image", "image", "image/jpeg");


            // set up notifications
            req.setNotificationConfig(
                    R.drawable.ic_stat_name,
                    AppConstants.MARKET_NAME,
                    "uploading photos...",
                    "Treasure photos uploaded successfully",
                    "error uploading photos, please try again",
                    false
            );

            // send request
            UploadService.startUpload(req);


        } catch (AuthFailureError ex) {
            // Both catch blocks only log the exception with the method name in front. The caller
            // gets no sign that the upload never started.
            Logger.logException(ex, "[" + "uploadTreasurePhoto" + "] " + ex.getMessage());
        } catch (Exception ex) {
            Logger.logException(ex, "[" + "uploadTreasurePhoto" + "] " + ex.getMessage());
        }
    }


}
