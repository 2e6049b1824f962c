/*
 * Shows the reviews for one user, whose id comes from the launching intent, in the general
 * single-container layout, and logs a view event carrying that id.
 */
package com.talvafen.trove.activity.profile;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.profile.ReviewsFragment;

public class ReviewsActivity extends BaseActivity {
    private String screenName = ReviewsActivity.class.getName();
    private Toolbar toolbar;

    @Override
    public String getLogTag() {
        return screenName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the reviews fragment, so creating it and
        // logging the event both happen only on the first create.
        if (savedInstanceState == null) {
            // A missing extra yields 0, which is passed unchanged to both the fragment and the
            // event.
            long userId = getIntent().getLongExtra(AppConstants.REMOTE_USER_ID_KEY, 0);
            ReviewsFragment fragment = ReviewsFragment.newInstance(userId);
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            try {
                EventProperties props = new EventProperties();
                props.put("user_id", userId);
                AnalyticsTracker.getInstance().trackEventWithProperties("ViewReviews", props);
            } catch (Exception e) {}
        }
    }
}
