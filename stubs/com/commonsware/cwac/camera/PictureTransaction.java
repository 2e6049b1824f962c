// Stand-in for cwac-camera's PictureTransaction: one picture being taken for a host.
package com.commonsware.cwac.camera;

public class PictureTransaction {
    private final CameraHost host;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }
}
