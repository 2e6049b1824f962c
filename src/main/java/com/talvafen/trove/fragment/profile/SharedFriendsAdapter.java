/*
 * Adapter for an endless list of friends shared with a user, filling each row with the friend's
 * photo, display name, about-me text and rating. Row ids carry the friend's remote id, which the
 * hosting fragment's item click uses to open that friend's profile.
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
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;

import java.util.ArrayList;

public class SharedFriendsAdapter extends EndlessListAdapter<SharedFriend> {
    private static final String TAG = ReviewAdapter.class.getName();

    private Context context;

    public SharedFriendsAdapter(Activity context, ArrayList<SharedFriend> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // Rows of view type 1 return the friend's remote id; every other view type returns -1,
        // which the click handler passes on unchanged.
        return getItemViewType(position) == 1 ? items.get(position).getRemoteId() : -1;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        Logger.debug("[getDataRow]  position " + position);

        // A recycled view is reused only when its id is list_item_user_data_row, the same row
        // layout ReviewAdapter uses; other views are replaced by a fresh inflation.
        if (convertView == null || convertView.getId() != R.id.list_item_user_data_row) {
            convertView = View.inflate(context, R.layout.list_item_user_data_row, null);
        }

        final SharedFriend sharedFriend = getItemAt(position);

        final ImageView icon = (ImageView) convertView.findViewById(R.id.profile_icon_image_view);
        final TextView nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
        final TextView bioTextView = (TextView) convertView.findViewById(R.id.content_text_view);
        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);

        // The placeholder shows while the photo loads and also when it fails to load.
        Glide.with(convertView.getContext())
                .load(getItemAt(position).getProfilePhotoUrl())
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .centerCrop()
                .crossFade()
                .into(icon);

        nameTextView.setText(sharedFriend.getDisplayName());
        bioTextView.setText(sharedFriend.aboutMe);
        // A friend without reviews has no rating.
        ratingBar.setRating(sharedFriend.rating == null ? 0 : sharedFriend.rating.floatValue());

        return convertView;
    }
}
