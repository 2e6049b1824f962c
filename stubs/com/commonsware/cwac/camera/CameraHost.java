// Stand-in for cwac-camera's CameraHost: receives the pictures the stand-in CameraFragment takes.
package com.commonsware.cwac.camera;

/**
 * Only two callbacks, unlike cwac-camera's CameraHost, which declares many more.
 */
public interface CameraHost {
    void saveImage(PictureTransaction xact, byte[] image);

    void onCameraFail(FailureReason reason);

    enum RecordingHint {
        NONE, STILL_ONLY
    }

    enum FailureReason {
        NO_CAMERAS_REPORTED, UNKNOWN
    }
}
