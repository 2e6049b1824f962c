/*
 * Shows a seller's profile card. After inflation, onFinishInflate looks up each child view once
 * and stores it in a ProfileViews holder. bind then copies a Seller into those views: photo, city,
 * name label, shortened about-me text, cancellation, response and completion rates, shared-friend
 * and review counts, and rating. The two listener setters attach click handlers to the reviews and
 * friends buttons found in the same lookup. onFinishInflate must run before bind or either setter,
 * because all three read the holder it creates.
 */
package com.talvafen.trove.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.ButtonFlat;
import com.talvafen.trove.R;
import com.talvafen.trove.views.DataBinder;
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;
import com.talvafen.trove.web.model.user.Seller;

import java.util.List;

public class ProfileViewGroup extends LinearLayout implements DataBinder<Seller> {

    private ProfileViews views;
    /**
     * This is the longest about-me text shown in full. Longer text is cut to this many characters
     * and "..." is added, so a 400-character text shows as 373 characters.
     */
    private int maxAboutMeLength = 370;

    public ProfileViewGroup(Context context) {
        super(context);
    }

    public ProfileViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Child views are looked up once here and cached. findViewById gives null for any id
        // missing from the inflated layout, which is why the button setters check for null.
        views = new ProfileViews();

        views.photoView = (ImageView) findViewById(R.id.profile_image_view);
        views.cityText = (TextView) findViewById(R.id.profile_city_text_view);
        views.labelText = (TextView) findViewById(R.id.profile_label_text_view);
        views.descriptionText = (TextView) findViewById(R.id.profile_description_text_view);
        views.cancellationRateText = (TextView) findViewById(R.id.profile_cancellation_rate_text_view);
        views.responseRateText = (TextView) findViewById(R.id.profile_response_rate_text_view);
        views.completionRateText = (TextView) findViewById(R.id.profile_completion_rate_text_view);
        views.sharedFriendCountText = (TextView) findViewById(R.id.profile_share_friend_count_text_view);
        views.reviewCountText = (TextView) findViewById(R.id.profile_review_count_text_view);
        views.ratingBar = (RatingBar) findViewById(R.id.profile_average_review_rating_bar);
        views.reviewsButton = (ButtonFlat) findViewById(R.id.see_reviews_button);
        views.friendsButton = (ButtonFlat) findViewById(R.id.see_friends_button);
    }

    @Override
    public void bind(Seller seller) {
        if (views.photoView != null) {
            // Clearing first cancels any earlier load still aimed at this image view, so a reused
            // view does not show a previous seller's photo when an old load finishes late.
            Glide.clear(views.photoView);
        }
        // The same placeholder is shown while the photo loads and also when the load fails.
        Glide.with(getContext())
                .load(seller.getProfilePhotoUrl())
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .centerCrop()
                .crossFade()
                .into(views.photoView);
        views.cityText.setText(seller.getCityAreaText());

        if (seller.hasFirstName()) {
            // A first name containing "'s" uses the profile_display_name_text format; any other
            // name uses the singular format. With no first name the label is emptied.
            if (seller.getFirstName().contains("\'s")) {
                views.labelText.setText(getResources().getString(R.string.profile_display_name_text, seller.getFirstName()));
            } else {
                views.labelText.setText(getResources().getString(R.string.profile_display_name_singular_text, seller.getFirstName()));
            }
        } else {
            views.labelText.setText("");
        }

        // Text of 370 characters or fewer, and a null about-me, go to setText unchanged in the
        // else branch.
        if( seller.aboutMe != null && seller.aboutMe.length() > maxAboutMeLength) {
            views.descriptionText.setText(seller.aboutMe.substring(0,maxAboutMeLength) + "...");
        } else {
            views.descriptionText.setText(seller.aboutMe);
        }
        // Each rate line is set only when its value is non-null. A null rate leaves whatever text
        // the view already had.
        if (seller.getCancellationRate() != null) {
            String cancellationString = getResources().getString(R.string.profile_cancellation_rate_value_text, seller.getCancellationRate().toString());
            views.cancellationRateText.setText(cancellationString);
        }
        if (seller.getResponseRate() != null ) {
            String responseString = getResources().getString(R.string.profile_response_rate_vale_text, seller.getResponseRate().toString());
            views.responseRateText.setText(responseString);
        }
        if (seller.getCompletionRate() != null) {
            String completionString = getResources().getString(R.string.profile_completion_rate_value_text, seller.getCompletionRate().toString());
            views.completionRateText.setText(completionString);
        }
        List<SharedFriend> sharedFriends = seller.getSharedFriends();
        // The shared-friend count is the list size, filled into the shared_friends format. The
        // review count goes into the reviews format as it is.
        views.sharedFriendCountText.setText(getResources().getString(R.string.shared_friends, sharedFriends.size()));
        views.reviewCountText.setText(getResources().getString(R.string.reviews, seller.reviewsCount));
        // A missing rating shows as zero stars.
        if (seller.rating == null) {
            views.ratingBar.setRating(0);
        } else {
            views.ratingBar.setRating(seller.rating.floatValue());
        }
    }

    /**
     * This only takes effect when the layout has the see_friends_button view; otherwise the
     * listener is dropped.
     */
    public void setFriendsButtonOnClickListener(View.OnClickListener listener) {
        if (views.friendsButton != null) {
            views.friendsButton.setOnClickListener(listener);
        }
    }

    public void setReviewsButtonOnClickListener(View.OnClickListener listener) {
        if (views.reviewsButton != null) {
            views.reviewsButton.setOnClickListener(listener);
        }
    }

    /**
     * Holds the child views looked up in onFinishInflate. The two button fields are private, but
     * the enclosing class can still reach them, as it can any nested-class member.
     */
    static public class ProfileViews {
        public ImageView photoView;
        public TextView cityText;
        public TextView labelText;
        public TextView descriptionText;
        public TextView cancellationRateText;
        public TextView responseRateText;
        public TextView completionRateText;
        public TextView sharedFriendCountText;
        public TextView reviewCountText;
        public RatingBar ratingBar;
        private ButtonFlat reviewsButton;
        private ButtonFlat friendsButton;
    }
}
