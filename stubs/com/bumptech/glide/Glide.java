// Small working replacement for Glide 3.x's entry point: starts requests that load the image at a URL into an ImageView.
package com.bumptech.glide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class Glide {

    /**
     * The context is ignored, unlike Glide, which ties requests to its lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager();
    }

    /** Cancels the load pending for the view, so a late result is not shown in a recycled view. */
    public static void clear(View view) {
        DrawableRequestBuilder.clear(view);
    }
}
