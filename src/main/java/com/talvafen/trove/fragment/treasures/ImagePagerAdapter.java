/*
 * Pager adapter that shows a list of images as square, center-cropped pages. Each page loads the
 * full-size image with the thumbnail shown first, and a tap opens the full-size URL in the in-app
 * web view.
 */
package com.talvafen.trove.fragment.treasures;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.WebViewActivity;
import com.talvafen.trove.views.SquareImageView;
import com.talvafen.trove.web.model.photo.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<Image> images;

    public ImagePagerAdapter(Context context) {
        this.context = context;
        this.images = new ArrayList<>();

    }

    public void setImages(List<Image> images) {
        // Replaces the list by reference and makes the pager rebuild; the list must not be null,
        // because getCount reads its size.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page object is its image view itself, as instantiateItem returns it.
        return view == (SquareImageView)object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SquareImageView imageView = new SquareImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The thumbnail request shows while the original loads, with the placeholder shown while
        // it loads or if it fails; both sizes use DiskCacheStrategy.ALL, so every form is cached
        // on disk.
        Glide.with(context).load(this.images.get(position).originalSizeUrl)
                .thumbnail(
                        Glide.with(context).load(this.images.get(position).thumbnailUrl)
                                .placeholder(R.drawable.treasure_placeholder)
                                .error(R.drawable.treasure_placeholder)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);



        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the page is created, so the tap reads that index from
                // whatever list is current at tap time.
                openWebView(images.get(position).originalSizeUrl);
            }
        });

        ((ViewPager) container).addView(imageView, 0);
        return imageView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cancels any pending Glide load for the view before it leaves the pager.
        Glide.clear((ImageView) object);
        ((ViewPager) container).removeView((ImageView) object);
    }

    public void openWebView(String href){
        Uri uri = Uri.parse(href);
        Intent intent = WebViewActivity.createIntent(context, href, false, false);
        context.startActivity(intent);

    }
}
