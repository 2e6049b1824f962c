/*
 * Adapter for an endless list of reviews that fills each row with the reviewer's photo, display
 * name, review text and star rating. Row ids carry the reviewer's remote user id, which the
 * hosting fragment's item click reads to open that user's profile.
 */
package com.talvafen.trove.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvafen.trove.R;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.review.Review;

import java.util.ArrayList;

public class ReviewAdapter extends EndlessListAdapter<Review> {
    private static final String TAG = ReviewAdapter.class.getName();

    private Context context;

    public ReviewAdapter(Activity context, ArrayList<Review> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // Only rows of view type 1 map to a reviewer, and for those the id is the reviewer's
        // remote id (a reviewer with remote id 42 gives 42). Any other view type gives -1.
        return getItemViewType(position) == 1 ? items.get(position).user.getRemoteId() : -1;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        Logger.debug("[getDataRow]  position " + position);

        // A recycled view is reused only when its id is list_item_user_data_row; anything else is
        // replaced by a newly inflated row.
        if (convertView == null || convertView.getId() != R.id.list_item_user_data_row) {
            convertView = View.inflate(context, R.layout.list_item_user_data_row, null);
        }

        final Review review = getItemAt(position);

        final ImageView icon = (ImageView) convertView.findViewById(R.id.profile_icon_image_view);
        final TextView nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
        final TextView bioTextView = (TextView) convertView.findViewById(R.id.content_text_view);
        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);

        // Glide shows the placeholder while the photo loads and again if it fails, and crops the
        // image to fill the icon.
        Glide.with(convertView.getContext())
                .load(getItemAt(position).user.getProfilePhotoUrl())
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .centerCrop()
                .crossFade()
                .into(icon);

        nameTextView.setText(getItemAt(position).user.getDisplayName());
        bioTextView.setText(getItemAt(position).detail);
        ratingBar.setRating(getItemAt(position).rating.floatValue());

        return convertView;
    }
}
