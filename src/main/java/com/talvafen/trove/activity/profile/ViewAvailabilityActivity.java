/*
 * Shows the availability list in the general single-container layout and logs a view event on
 * every create.
 */
package com.talvafen.trove.activity.profile;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.availability.AvailabilityListFragment;

public class ViewAvailabilityActivity extends BaseActivity{
    private String screenName = ViewAvailabilityActivity.class.getName();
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

        // This screen adds its fragment through the support fragment manager. The list is added
        // only on a fresh start, because recreation restores it.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new AvailabilityListFragment()).commit();

        try {
            AnalyticsTracker.getInstance().trackEvent("ViewAvailabilities");
        } catch (Exception e){}
    }
}
