// Stand-in for cwac-camera's CameraView: there is no camera device here, so it is a plain empty view.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CameraView extends View {
    /**
     * Shows no preview, unlike cwac-camera's CameraView, which displays the camera feed.
     */
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
