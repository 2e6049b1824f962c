/*
 * Shows one payout screen at a time in the shared container. A PayoutItemsFragment appears on
 * first launch, and a PayoutListFragment for one payout method appears when a fragment reports an
 * action through onPayoutAction. That method either pushes a method screen onto the back stack or
 * pops it and shows a new items screen. A view event is logged on every create.
 */
package com.talvafen.trove.activity.profile;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.data.enums.PayoutMethod;
import com.talvafen.trove.fragment.settings.PayoutListFragment;
import com.talvafen.trove.fragment.settings.PayoutItemsFragment;

/**
 * Hosts the payout screens in one container. onPayoutAction routes between them by action string
 * rather than doing any login.
 */
public class PayoutActivity extends BaseActivity implements PayoutListFragment.PayoutListener, PayoutItemsFragment.PayoutMethodsListener {
    private String screenName = PayoutActivity.class.getName();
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
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // already in the container, and replacing it again would drop that restored state.
        if (savedInstanceState == null) {
            PayoutItemsFragment fragment = new PayoutItemsFragment();
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
        try {
            AnalyticsTracker.getInstance().trackEvent("ViewPayout");
        } catch (Exception e) {}
    }

    @Override
    public void onPayoutAction(String action) {
        // action must be non-null here. For "doneadd", the pop and the replace are both queued and
        // run in that order. The pushed method screen is dropped, then a new items fragment takes
        // the container with no back stack entry of its own.
        if (action.equals("doneadd")) {
           getFragmentManager().popBackStack();
            PayoutItemsFragment fragment = new PayoutItemsFragment();
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            PayoutListFragment fragment;

            // Any action other than "addbank" or "addvenmoemail", an unknown string included,
            // falls through to VENMO_PHONE.
            if (action.equals("addbank")){
                fragment = PayoutListFragment.newInstance(PayoutMethod.BANK);
            } else if (action.equals("addvenmoemail")) {
                fragment = PayoutListFragment.newInstance(PayoutMethod.VENMO_EMAIL);
            } else {
                fragment = PayoutListFragment.newInstance(PayoutMethod.VENMO_PHONE);
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.container, fragment);
            // Recording this entry lets Back, or the later "doneadd" pop, return to the items
            // screen.
            transaction.addToBackStack(null);

            transaction.commit();
        }
    }
}
