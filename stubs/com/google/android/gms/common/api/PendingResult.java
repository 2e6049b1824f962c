// Stand-in for Google Play Services' PendingResult: holds a result the stand-in has already worked out on this device.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once, ignoring the timeout; the library blocks for up to that long.
     */
    public R await(long time, TimeUnit unit) {
        return result;
    }

    /** Delivered on the main looper. */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
