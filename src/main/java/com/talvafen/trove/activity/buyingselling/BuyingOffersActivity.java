/*
 * Shows the treasures the user has made offers on, as a list backed by a SellingTreasuresAdapter
 * that starts empty and is filled by a background AsyncDataTask. Each onStart reads the list with
 * skipEvent false. Each TreasuresSavedEvent reads it again with skipEvent true. When a read
 * returns a non-null list, that list replaces the adapter's items on the main thread. A row tap
 * opens ItemDetailsActivity for that row.
 */
package com.talvafen.trove.activity.buyingselling;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.TreasuresSavedEvent;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.buyingselling.SellingTreasuresAdapter;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.listing.ListingDetails;

import java.util.ArrayList;
import java.util.List;

public class BuyingOffersActivity extends BaseActivity {

    /**
     * The fully qualified class name, returned by getLogTag.
     */
    private String screenName = BuyingOffersActivity.class.getName();

    @Override
    public String getLogTag () { return screenName; }

    private Toolbar toolbar;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buying_offers);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The treasures the user made offers on; a tap opens the treasure, whose row id is its
        // remote id.
        listView = (ListView) findViewById(R.id.buying_treasures_list_view);
        // The adapter starts with an empty list so the ListView can be drawn before any data
        // arrives. onResult later casts getAdapter() back to SellingTreasuresAdapter, so the
        // adapter set here must stay of that type.
        listView.setAdapter(new SellingTreasuresAdapter(this, new ArrayList<ListingDetails>()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id supplied by the adapter goes straight into the details intent;
                // position is not used.
                startActivity(ItemDetailsActivity.createIntent(id, BuyingOffersActivity.this));
            }
        });
        // Any analytics failure is swallowed, so tracking can never stop the screen from being
        // created.
        try {
            AnalyticsTracker.getInstance().trackEvent("ViewBuyingOffers");
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first read also asks the server for the list; the saved list arrives as
        // TreasuresSavedEvent.
        loadBuyingTreasures(false, this);
    }

    /**
     * Static, so the task reaches the activity only through getOwner().
     */
    private static void loadBuyingTreasures(final boolean skipEvent, final BuyingOffersActivity activity) {
        // The task is given the activity as its owner, and onResult reaches the list view only
        // through getOwner().
        new AsyncDataTask<BuyingOffersActivity, List<ListingDetails>>(activity) {
            @Override
            protected List<ListingDetails> loadInBackground() {
                // Runs off the main thread inside loadInBackground. skipEvent is passed through
                // unchanged together with the fixed arguments Integer.MAX_VALUE and 0.
                return TroveApplication.getInstance().getDataComponent().getTreasureService()
                        .getBuyingTreasures(Integer.MAX_VALUE, 0, skipEvent);
            }

            @Override
            protected void onResult(List<ListingDetails> listingDetails) {
                // Null means no local user or a failed read; the list is then left as it is.
                if (listingDetails != null) {
                    ((SellingTreasuresAdapter) getOwner().listView.getAdapter()).setItems(listingDetails);
                }
            }
        }.execute();
    }

    /**
     * Handles TreasuresSavedEvent on the main thread and rereads the list with skipEvent set to
     * true, where onStart passes false.
     */
    public void onEventMainThread(TreasuresSavedEvent event) {
        loadBuyingTreasures(true, this);
    }

}
