/*
 * Shows one treasure's details. onCreate places a TreasureDetailFragment for the id from the
 * launch intent, restores that id on recreation and records view analytics. When the launch
 * tracker asks for it, onCreate also schedules an invite popup one second later. The id is saved
 * across recreation and used by the share menu item to build an encoded link. onStop removes the
 * pending popup task, and the task itself skips showing when its activity is gone or paused.
 */
package com.talvafen.trove.activity.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.activity.referral.NewReferralActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.ShareIntents;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.ids.OffsetIdConverter;
import com.talvafen.trove.fragment.treasures.TreasureDetailFragment;
import com.talvafen.trove.task.WeakActivityTask;
import com.talvafen.trove.common.analytics.constants.PropertyKeys;
import com.talvafen.trove.common.analytics.constants.CampaignTags;

import org.joda.time.DateTime;

public class ItemDetailsActivity extends BaseActivity {
    private Toolbar toolbar;

    /**
     * Set from the intent on first creation or from the saved bundle on recreation. Read by
     * analytics, sharing and onSaveInstanceState.
     */
    private Long treasureId;
    private Handler handler;
    /**
     * Holds the pending popup callback so onStop can remove it from the handler.
     */
    private WeakActivityTask delayedTask;
    private String className = ItemDetailsActivity.class.getName();

    @Override
    public String getLogTag(){
        return className;
    }

    public static Intent createIntent(Long treasureID, Context context) {
        Intent intent = new Intent(context, ItemDetailsActivity.class);
        // Stored under the key that onCreate reads, with -1 as its default.
        intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasureID);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);

        // Set up the Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.logo_crop_24dp_white);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogoDescription(R.string.title_activity_item_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get the Treasure from the intent
        if (savedInstanceState == null) {
            // Only a fresh start adds the fragment; on recreation the fragment manager restores
            // the previous fragment itself.
            treasureId = getIntent().getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, -1L);

            TreasureDetailFragment treasureDetailFragment = TreasureDetailFragment.newInstance(treasureId.longValue());
            // Add the fragment to the 'container' layout
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, treasureDetailFragment).commit();
        }
        if(savedInstanceState != null) {
            // A stored 0 counts as no saved id and leaves treasureId as it was.
            Long savedId = savedInstanceState.getLong(AppConstants.REMOTE_TREASURE_ID_KEY, 0L);
            if(savedId.longValue() != 0L && savedId != null) {
                treasureId = savedId;
            }
        }

        //Increase view count on People
        try {
            // The whole block shares one catch. A failure in any call skips the calls after it and
            // is ignored, so the screen still opens.
            EventProperties eventProperties = new EventProperties();
            eventProperties.put("treasure_id", treasureId);
            AnalyticsTracker.getInstance().trackEventWithProperties("ViewTreasureDetail", eventProperties);

            //Track Campaign View Treasure event
            EventProperties campaignProperties = new EventProperties();
            campaignProperties.put(PropertyKeys.TREASURE_ID, treasureId);
            AnalyticsTracker.getInstance().trackCampaignEvent(CampaignTags.TREASURE_VIEW_CAMPAIGN_TAG, campaignProperties);

            EventProperties peopleProperties = new EventProperties();
            // setPeopleOnce keeps the first view date, while the counter grows by 1.0 on every
            // view.
            peopleProperties.put("treasure_view_first_date", DateTime.now().toDate());
            AnalyticsTracker.getInstance().setPeopleOnce(peopleProperties);
            AnalyticsTracker.getInstance().incrementPeopleProperty("treasure_view_count", 1.0);

            // Each detail view also counts as a significant event for the launch tracker.
            TroveApplication.getInstance().getDataComponent().getLaunchTracker().incrementSignificantEventCount();
        } catch (Exception e) {

        }

        //Show the CTA Popup with a delay
        handler = new Handler();

        // The popup is scheduled only when the launch tracker says a reminder is due.
        if(getDataComponent().getLaunchTracker().shouldShowInviteReminder()){
            // The task holds the activity weakly. After the 1000 ms delay it shows the popup only
            // if the activity still exists and is not paused.
            delayedTask = new WeakActivityTask<ItemDetailsActivity>(this) {
                @Override
                public void execute() {
                    ItemDetailsActivity activity = getActivity();
                    if(activity != null && !activity.isPaused() ) {
                        showInvitePopup(activity);
                    }
                }
            };
            handler.postDelayed(delayedTask, 1000L);
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
    }

    @Override
    public void onStop() {
        // Removes a popup task that has not fired yet, so it cannot appear after the screen stops.
        handler.removeCallbacks(delayedTask);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can restore the id on recreation without rereading the intent.
        outState.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();

        if(id == R.id.action_share) {

            //Track Share Pressed
            try { AnalyticsTracker.getInstance().trackEvent("TreasureDetailsSharePressed"); } catch (Exception e) {}

            // Link format: SHARE_LINK_HOST, a slash, then the id as encoded by OffsetIdConverter.
            String shareLink = AppConstants.SHARE_LINK_HOST + "/" + OffsetIdConverter.encodeId(treasureId);
            startActivity(ShareIntents.createShareIntent(this, getString(R.string.share_any_treasure_text), shareLink));
            handled = true;
        } else {
            // Handle any other menu items you might have
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Static, so it reaches the screen only through the passed activity. The reminder count is
     * raised first, so it rises even when inflation yields null or showing fails.
     */
    private static void showInvitePopup(final ItemDetailsActivity activity) {
        TroveApplication.getInstance().getDataComponent().getLaunchTracker().incrementInviteReminderCount();

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View popupView = layoutInflater.inflate(R.layout.popup, null);

        if(popupView != null) {
            // create the popup window
            final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            popupWindow.setContentView(popupView);

            // Set values
            ImageView imageView = (ImageView) popupView.findViewById(R.id.image_view);
            TextView titleText = (TextView) popupView.findViewById(R.id.popup_title);
            Button popupBtn = (Button) popupView.findViewById(R.id.popup_cta);

            titleText.setText(R.string.pop_up_title_invite);
            popupBtn.setText(R.string.pop_up_cta_invite);

            imageView.setImageResource(R.drawable.ic_get_money);

            popupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before navigating so the popup does not stay over the screen.
                    popupWindow.dismiss();
                    // The referral screen is started with the application context taken from the
                    // passed activity.
                    Intent intent = NewReferralActivity.getStartIntent(activity.getApplicationContext());
                    activity.startActivity(intent);

                    //Track CTA Pressed
                    try { AnalyticsTracker.getInstance().trackEvent("PopupInvitePressed"); } catch (Exception e) {}
                }
            });

            // A transparent background together with outside touchability lets a tap outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
            popupWindow.setOutsideTouchable(true);

            final View container = activity.findViewById(R.id.container);
            // Showing is posted to the container's queue, so it runs after the current work on the
            // UI thread. A failure at that point is logged instead of thrown.
            container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                        Logger.logException(e, "Error Showing Popup");
                    }
                }
            });

            //Track Popup Shown
            try { AnalyticsTracker.getInstance().trackEvent("InvitePopupShown"); } catch (Exception e) {}
        }
    }
}
