// Stand-in for cwac-camera's CameraHostProvider (obfuscated getter).
package com.commonsware.cwac.camera;

public interface CameraHostProvider {
    /** getCameraHost */
    CameraHost a();
}
