/*
 * Shows one user's profile with a collapsing header. The profile fragment sits in the top
 * container, and a second area below switches between the user's selling list and activity
 * timeline. Scroll callbacks drive a parallax effect that fades in the toolbar and slides the
 * header and list background, with parallaxHeight as the scroll distance for the full effect. The
 * tab callbacks detach one list and add or reattach the other, recording each switch on the back
 * stack. The showActivities flag follows the visible list and survives recreation. A
 * LocationController built in the constructor receives lifecycle and connection events and answers
 * getLocation.
 */
package com.talvafen.trove.activity.profile;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.compat.view.ViewOffsets;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.location.LocationRequest;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.appstart.GoogleApiProvider;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.location.LocationController;
import com.talvafen.trove.common.location.LocationListener;
import com.talvafen.trove.common.location.LocationRequestConfig;
import com.talvafen.trove.common.location.LocationSource;
import com.talvafen.trove.fragment.login.LoginDialogFragment;
import com.talvafen.trove.fragment.profile.UserProfileFragment;
import com.talvafen.trove.fragment.timeline.TimelineFragment;
import com.talvafen.trove.fragment.treasures.SellingTreasureFragment;
import com.talvafen.trove.fragment.treasures.TreasuresListener;

public class UserProfileActivity extends BaseActivity implements ObservableScrollViewCallbacks, LocationSource, LoginDialogFragment.LoginDialogListener, TreasuresListener,
        SellingTreasureFragment.HeaderProvider, UserProfileFragment.LoginListener, UserProfileFragment.TabListener {
    private String screenName = UserProfileActivity.class.getName();
    @Override
    public String getLogTag() {
        return screenName;
    }
    private Toolbar toolbar;
    /**
     * Set in onCreate on both the fresh and the restored path. The tab methods unbox it, so it
     * must be set before any tab switch.
     */
    private Long userId;
    private FrameLayout container;
    /**
     * Written by the location listener on each update. getLocation reads from the controller, not
     * from this field.
     */
    private Location lastLocation;
    private LocationController locationPresenter;
    /**
     * True while the timeline is the visible list. The tab methods check it so they don't switch
     * to the list already shown.
     */
    private boolean showActivities;

    private View listBackground;

    /**
     * Pixel height of the profile header area. It is the scroll range for the toolbar fade and the
     * height of the list header spacer.
     */
    private int parallaxHeight;
    public static Intent createIntent(Long userId, Long treasureId, Context context){
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(AppConstants.REMOTE_USER_ID_KEY, userId);
        intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        return intent;
    }

    /**
     * Puts an explicit 0 treasure id, the same value onCreate reads when the extra is absent.
     */
    public static Intent createIntent(Long userId, Context context){
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(AppConstants.REMOTE_USER_ID_KEY, userId);
        intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, (long) 0);
        return intent;
    }

    /**
     * Built in the constructor, so the field is set before onCreate forwards the first lifecycle
     * call to it. The activity itself serves as the location source, at balanced power accuracy.
     */
    public UserProfileActivity() {
        LocationListener locationListener;
        GoogleApiProvider locationSource;
        LocationRequestConfig locationRequestConfig;

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastLocation = location;
            }
        };

        locationSource = this;
        locationRequestConfig = new LocationRequestConfig();
        locationRequestConfig.setPriority(Integer.valueOf(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY));

        locationPresenter = new LocationController(locationListener, locationSource,
                locationRequestConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Gets the same saved state the controller wrote in onSaveInstanceState.
        locationPresenter.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            long id = getIntent().getExtras().getLong(AppConstants.REMOTE_USER_ID_KEY);
            long treasureId = getIntent().getExtras().getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
            userId = id;
            UserProfileFragment fragment = UserProfileFragment.newInstance(id, treasureId);
            container = (FrameLayout) findViewById(R.id.container);
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            // An id of 0, which getLong also returns when the extra is missing, gets no selling
            // list. The tag lets the tab methods find this fragment again.
            if (id != 0) {
                SellingTreasureFragment treasuresFragment = SellingTreasureFragment.newInstance(id);
                getFragmentManager().beginTransaction().add(R.id.treasure_collection_container, treasuresFragment, SellingTreasureFragment.class.getName()).commit();
            }
            try {
                EventProperties props = new EventProperties();
                props.put("user_id", id);
                AnalyticsTracker.getInstance().trackEventWithProperties("ViewProfile", props);
            } catch (Exception e){}
        }

        // On recreation the fragment manager brings the fragments back, so only the flag, the
        // container and the user id are restored here.
        if (savedInstanceState != null) {
            showActivities = savedInstanceState.getBoolean("should show activities", false);
            container = (FrameLayout) findViewById(R.id.container);
            userId = getIntent().getExtras().getLong(AppConstants.REMOTE_USER_ID_KEY);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts fully transparent. onScrollChanged raises the alpha as the user scrolls.
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.trove_dark_blue)));
        parallaxHeight = getResources().getDimensionPixelSize(
                R.dimen.parallax_profile_container_height);

        listBackground = findViewById(R.id.list_background);

        // Recomputes the flag whenever the back stack changes, as when Back undoes a tab switch.
        // The flag is true only if the timeline fragment exists and is attached.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                TimelineFragment activitiesFragment = (TimelineFragment) getFragmentManager().findFragmentByTag(TimelineFragment.class.getName());
                showActivities = activitiesFragment != null && !activitiesFragment.isDetached();
            }
        });

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // With parallaxHeight 300, scrollY 150 gives alpha 0.5, and scrollY 450 is capped at 1, so
        // the toolbar is opaque once the header has scrolled away.
        int baseColor = getResources().getColor(R.color.trove_dark_blue);
        float alpha = Math.min(1, (float) scrollY / parallaxHeight);
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

        // Parallax: the header moves at half the scroll speed
        ViewOffsets.setTranslationY(container, -scrollY / 2);

        // Keeps the list background's top at the header's lower edge. With parallaxHeight 300,
        // scrollY 100 gives 200, and from scrollY 300 on it stays at 0.
        ViewOffsets.setTranslationY(listBackground, Math.max(0, -scrollY + parallaxHeight));
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onDownMotionEvent() {

    }


    @Override
    public void onResume() {
        super.onResume();
        locationPresenter.onResume();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        super.onConnected(connectionHint);
        locationPresenter.onConnected(connectionHint);
    }

    @Override
    public void onPause() {
        // The controller pauses before the base class does, the reverse of the order in onResume.
        locationPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        locationPresenter.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads on recreation.
        outState.putBoolean("should show activities", showActivities);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Location getLocation() {
        return locationPresenter.getLocation();
    }

    /**
     * A touch on the selling list needs nothing here: the profile asks for no location.
     */
    @Override
    public void onTouchDown() {
    }

    @Override
    public void onTreasureClicked(Long treasureId) {
        Intent intent = new Intent(this, ItemDetailsActivity.class);
        intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        startActivity(intent);
    }

    /**
     * Returns a blank, clickable spacer with list layout params and the header's height. A list
     * that adds it first starts its items below the profile header.
     */
    @Override
    public View getHeaderView() {
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parallaxHeight));
        view.setClickable(true);
        return view;
    }

    /**
     * Called from the profile fragment's tabs. Does nothing while the timeline is already showing.
     */
    @Override
    public void showNewsfeedTab() {
        if (!showActivities) {
            showActivities = true;
            showActivitiesFragment();
        }
    }

    @Override
    public void showSellingTab() {
        if (showActivities) {
            showActivities = false;
            showTreasureFragment();
        }
    }

    /**
     * Detaches the selling list instead of removing it, so the same instance can be reattached.
     * The timeline is created on the first switch, or not at all when the user id is 0, and is
     * reattached on later switches.
     */
    private void showActivitiesFragment() {
        TimelineFragment activitiesFragment = (TimelineFragment) getFragmentManager().findFragmentByTag(TimelineFragment.class.getName());
        SellingTreasureFragment treasuresFragment = (SellingTreasureFragment) getFragmentManager().findFragmentByTag(SellingTreasureFragment.class.getName());
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (treasuresFragment != null) {
            fragmentTransaction.detach(treasuresFragment);
        }
        if (activitiesFragment == null && userId != 0) {
            fragmentTransaction.add(R.id.treasure_collection_container, TimelineFragment.newInstance(userId, 1), TimelineFragment.class.getName());
        } else if (activitiesFragment != null) {
            fragmentTransaction.attach(activitiesFragment);
        }
        // Back undoes the tab switch, and the back stack listener keeps showActivities in step.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Runs the transaction at once, so the fragments are in place when the method returns.
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Mirror of showActivitiesFragment with the roles of the two lists swapped, including the back
     * stack entry and the immediate execution.
     */
    private void showTreasureFragment() {
        TimelineFragment activitiesFragment = (TimelineFragment) getFragmentManager().findFragmentByTag(TimelineFragment.class.getName());
        SellingTreasureFragment treasuresFragment = (SellingTreasureFragment) getFragmentManager().findFragmentByTag(SellingTreasureFragment.class.getName());
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (activitiesFragment != null) {
            fragmentTransaction.detach(activitiesFragment);
        }

        if (treasuresFragment == null && userId != 0) {
            fragmentTransaction.add(R.id.treasure_collection_container, SellingTreasureFragment.newInstance(userId), SellingTreasureFragment.class.getName());
        } else if (treasuresFragment != null){
            fragmentTransaction.attach(treasuresFragment);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        getFragmentManager().executePendingTransactions();

    }


    /**
     * Asks the user to log in from a dialog. Skipping it closes the profile, and completing it
     * does nothing further here.
     */
    @Override
    public void onLoginRequired() {
        LoginDialogFragment dialog = LoginDialogFragment.newInstance(getResources().getString(R.string.login_no_strangers_here_messaging_descriptor), false);
        dialog.show(getSupportFragmentManager(), LoginDialogFragment.TAG);
    }

    @Override
    public void onLoginComplete() {

    }
    @Override
    public void onLoginSkipped() {
        finish();
    }
}
