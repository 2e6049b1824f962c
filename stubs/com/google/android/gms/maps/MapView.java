// Stand-in for Google Play Services' MapView (obfuscated lifecycle members): a plain empty view whose map calls back ready and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onResume */
    public void a() {
    }

    /** onPause */
    public void b() {
    }

    /** onDestroy */
    public void c() {
    }

    /** onSaveInstanceState */
    public void b(Bundle outState) {
    }

    /** onLowMemory */
    public void d() {
    }
}
