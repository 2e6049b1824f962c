// Stand-in for cwac-camera's CameraHostProvider.
package com.commonsware.cwac.camera;

public interface CameraHostProvider {
    CameraHost getCameraHost();
}
