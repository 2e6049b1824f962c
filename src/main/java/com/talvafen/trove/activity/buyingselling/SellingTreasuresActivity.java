/*
 * Hosts SellingTreasuresFragment, which provides the content, in R.id.container under a toolbar
 * with Up navigation. It also records a "ViewListedItems" analytics event each time the activity
 * is created.
 */
package com.talvafen.trove.activity.buyingselling;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.buyingselling.SellingTreasuresFragment;

public class SellingTreasuresActivity extends BaseActivity {

    private String screenName = SellingTreasuresActivity.class.getName();

    @Override
    public String getLogTag () { return screenName; }

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selling_treasures);
        // The fragment is added only on the first creation. After recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new SellingTreasuresFragment())
                    .commit();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Analytics errors are ignored so that they can't stop the screen from opening.
        try {
            AnalyticsTracker.getInstance().trackEvent("ViewListedItems");
        } catch (Exception ex) {
        }
    }
}
