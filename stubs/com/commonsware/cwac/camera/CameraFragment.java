// Stand-in for cwac-camera's CameraFragment: there is no camera device, so a taken picture is a plain solid JPEG handed to the host's saveImage on a background thread, as the real one does.
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class CameraFragment extends Fragment {
    private static final int PICTURE_WIDTH = 1200;
    private static final int PICTURE_HEIGHT = 900;

    private CameraView cameraView;
    private CameraHost host;
    private String flashMode;

    public void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    public void takePicture() {
        if (cameraView == null) {
            throw new IllegalStateException("No camera view");
        }
        if (host == null) {
            host = ((CameraHostProvider) getActivity()).getCameraHost();
        }
        final CameraHost pictureHost = host;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.GRAY);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                picture.recycle();
                pictureHost.saveImage(new PictureTransaction(pictureHost), jpeg.toByteArray());
            }
        }).start();
    }

    /** Kept; there is no flash to switch. */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }
}
