/*
 * Opens the settings screen: it lays out the general container, makes the toolbar the action bar
 * with an up arrow, adds SettingsFragment once and records a ViewSettings analytics event.
 */
package com.talvafen.trove.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talvafen.trove.R;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.settings.SettingsFragment;

/**
 * Hosts SettingsFragment, a platform fragment, in the general container. Started from the settings
 * menu item once the user is logged in.
 */
public class SettingsActivity extends BaseActivity {
    private String screenName = SettingsActivity.class.getName();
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
        // The toolbar is optional in this layout; without it the action bar is not set up.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only on first creation; afterwards the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment()).commit();
        }
        try {
            // Any exception from the tracker is caught and dropped, so tracking cannot stop the
            // screen from opening.
            AnalyticsTracker.getInstance().trackEvent("ViewSettings");
        } catch (Exception e) {}
    }
}
