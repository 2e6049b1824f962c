// Small working replacement for Glide 3.x's DrawableRequestBuilder: fetches the URL on a background thread (HttpURLConnection, BitmapFactory), sets the image on the main thread, shows the placeholder meanwhile and the error image on failure.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawableRequestBuilder {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The request each view shows last; a result is set only if its request is still the view's.
    private static final Map<View, DrawableRequestBuilder> pending = new WeakHashMap<View, DrawableRequestBuilder>();

    private final String url;
    private int placeholderId;
    private int errorId;
    private boolean centerCrop;
    private DrawableRequestBuilder thumbnail;

    DrawableRequestBuilder(String url) {
        this.url = url;
    }

    public DrawableRequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public DrawableRequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /**
     * This stub only sets the view's scale type when the image arrives, unlike Glide, which crops
     * the bitmap itself to the view's size.
     */
    public DrawableRequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    /** The image is set at once, without the fade. */
    public DrawableRequestBuilder crossFade() {
        return this;
    }

    /** Images are not cached. */
    public DrawableRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Loads this smaller image first, shown until the full image arrives. */
    public DrawableRequestBuilder thumbnail(DrawableRequestBuilder thumbnailRequest) {
        thumbnail = thumbnailRequest;
        return this;
    }

    public void into(final ImageView view) {
        pending.put(view, this);
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        } else if (thumbnail != null && thumbnail.placeholderId != 0) {
            view.setImageResource(thumbnail.placeholderId);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap thumbnailBitmap = thumbnail != null ? fetch(thumbnail.url) : null;
                if (thumbnailBitmap != null) {
                    show(view, thumbnailBitmap, true);
                }
                Bitmap bitmap = fetch(url);
                if (bitmap != null) {
                    show(view, bitmap, false);
                } else if (thumbnailBitmap == null) {
                    show(view, null, false);
                }
            }
        });
    }

    static void clear(View view) {
        pending.remove(view);
    }

    private void show(final ImageView view, final Bitmap bitmap, final boolean keepPending) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pending.get(view) != DrawableRequestBuilder.this) {
                    return;
                }
                if (!keepPending) {
                    pending.remove(view);
                }
                if (bitmap != null) {
                    if (centerCrop) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    view.setImageBitmap(bitmap);
                } else {
                    int error = errorId != 0 ? errorId : (thumbnail != null ? thumbnail.errorId : 0);
                    if (error != 0) {
                        view.setImageResource(error);
                    }
                }
            }
        });
    }

    /**
     * This stub decodes the whole image at full size and caches nothing in memory or on disk, so
     * every into() fetches again, unlike Glide, which downsamples to the view and caches results.
     */
    private static Bitmap fetch(String address) {
        if (address == null || address.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
