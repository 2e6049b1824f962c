/*
 * Shows the newsfeed tab: toolbar with logo, the shared tab bar through pageTracker, and a
 * TimelineFragment added only on a fresh start. onResume reselects the newsfeed tab and
 * onSaveInstanceState saves tab state before the framework's own state.
 */
package com.talvafen.trove.activity.newsfeeds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.common.tabs.TabPresenter;
import com.talvafen.trove.common.tabs.TabType;
import com.talvafen.trove.fragment.timeline.TimelineFragment;

public class NewsfeedActivity extends BaseActivity {

    private String className = NewsfeedActivity.class.getName();
    private Toolbar toolbar;

    @Override
    public String getLogTag() {
        return className;
    }

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, NewsfeedActivity.class);
        return i;
    }

    /**
     * Bound to this activity and the newsfeed tab; used by onCreate, onResume and
     * onSaveInstanceState.
     */
    private TabPresenter<NewsfeedActivity> pageTracker = new TabPresenter<>(this, TabType.NEWSFEED);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsfeed);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            toolbar.setLogo(R.drawable.logo_crop_24dp_white);
            toolbar.setLogoDescription(R.string.app_name);
        }

        // Tabs are set up from saved state before content is added, on fresh and recreated starts
        // alike.
        pageTracker.setupTabs(savedInstanceState);

        // Only a fresh start adds the timeline; on recreation the framework restores it.
        if (savedInstanceState == null) {

            getFragmentManager().beginTransaction()
                    .replace(R.id.container, TimelineFragment.newInstance(null, 0))
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reselecting on each resume marks the newsfeed tab as current whenever the screen returns
        // to the foreground.
        pageTracker.selectTab(TabType.NEWSFEED);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        pageTracker.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
