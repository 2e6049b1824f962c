package com.talvafen.trove.activity.buyingselling;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;

public class BuyingOffersActivity extends BaseActivity {

    private String screenName = BuyingOffersActivity.class.getName();

    @Override
    public String getLogTag () { return screenName; }

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buying_offers);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may omit the toolbar, so the action bar and up navigation are set only when
        // it exists.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Analytics errors are swallowed so tracking can never stop the screen from opening.
        try {
            AnalyticsTracker.getInstance().trackEvent("ViewBuyingOffers");
        } catch (Exception ex) {
        }
    }

}
