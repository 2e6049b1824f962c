// Stand-in for cwac-camera's SimpleCameraHost: saves each picture as a JPEG file of its own (named by the second and a count) in the pictures directory; the camera-setting answers are never asked for, as there is no camera device.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleCameraHost implements CameraHost {
    private static final AtomicInteger pictures = new AtomicInteger();
    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }

    /** Not asked without a camera device. */
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        return null;
    }

    public String getPhotoFilename() {
        // This stub adds a running count after the time, unlike cwac-camera, whose name holds only
        // the timestamp, so two shots in one second get separate files.
        return "Photo-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + "-" + pictures.incrementAndGet() + ".jpg";
    }

    public File getPhotoPath() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        directory.mkdirs();
        return new File(directory, getPhotoFilename());
    }

    /** Not asked without a camera device. */
    public boolean useFullBleedPreview() {
        return false;
    }

    /** Not asked without a camera device. */
    public boolean useSingleShotMode() {
        return false;
    }

    /** Not asked without a camera device. */
    public RecordingHint getRecordingHint() {
        return RecordingHint.NONE;
    }

    @Override
    public void saveImage(PictureTransaction xact, byte[] image) {
        File photo = getPhotoPath();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Only writes the file, unlike cwac-camera, which by default also has the media
            // scanner index the saved photo.
            out.write(image);
        } catch (IOException e) {
            android.util.Log.e("SimpleCameraHost", "Exception writing " + photo, e);
        }
    }

    @Override
    public void onCameraFail(FailureReason reason) {
    }
}
