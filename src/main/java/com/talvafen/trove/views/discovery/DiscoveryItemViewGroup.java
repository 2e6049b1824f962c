/*
 * Tile that shows one item's photo: onFinishInflate looks up the image view once, and bind loads
 * the item's photo URL into it with Glide.
 */
package com.talvafen.trove.views.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvafen.trove.R;
import com.talvafen.trove.views.DataBinder;
import com.talvafen.trove.web.discovery.DiscoveryItemResponse;

public class DiscoveryItemViewGroup extends LinearLayout implements DataBinder<DiscoveryItemResponse> {

    private ItemViews views;

    public DiscoveryItemViewGroup(Context context) {
        super(context);
    }

    public DiscoveryItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryItemViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.views = new ItemViews();
        this.views.photoView = (ImageView) this.findViewById(R.id.image_view);
    }

    @Override
    public void bind(DiscoveryItemResponse data) {
        if (this.views.photoView != null) {
            // Clearing first cancels any load still running for this image view, so a reused tile
            // is not overwritten by an earlier item's photo.
            Glide.clear(this.views.photoView);
            // The placeholder shows while loading and stays on failure; the image is cropped to
            // fill the view and cached on disk in both source and transformed form.
            Glide
                    .with(this.getContext())
                    .load(data.getPhotoUrl())
                    .placeholder(R.drawable.treasure_placeholder)
                    .error(R.drawable.treasure_placeholder)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this.views.photoView);
        }
    }

    public static class ItemViews {
        public ImageView photoView;
    }
}
