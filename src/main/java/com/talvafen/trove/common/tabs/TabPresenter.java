/*
 * Builds a four-tab bar in the host activity's toolbar and starts the matching activity when the
 * user picks or re-picks a tab. setupTabs adds the tabs, restores the saved tab from the bundle
 * and selects it, and only then attaches itself as the listener, so that first selection launches
 * nothing. selectTab follows the same detach, select, reattach order for changes made in code, and
 * saveState writes the current tab type back to the bundle.
 */
package com.talvafen.trove.common.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.activity.discovery.DiscoveryQuestionsActivity;
import com.talvafen.trove.activity.market.TreasuresByCategoryActivity;
import com.talvafen.trove.activity.messaging.ConversationsActivity;
import com.talvafen.trove.activity.newsfeeds.NewsfeedActivity;

import java.lang.ref.WeakReference;

public class TabPresenter<A extends BaseActivity> implements TabLayout.OnTabSelectedListener {

    private static final String TAB_POSITION_KEY = "tab_position_key";

    private WeakReference<A> activityRef;
    /**
     * Defaults to MARKET; the constructor replaces it, and a saved bundle in setupTabs replaces
     * that.
     */
    private TabType tabType = TabType.MARKET;
    private TabLayout tabLayout;


    public TabPresenter(A activity, TabType tabType) {
        activityRef = new WeakReference<>(activity);
        this.tabType = tabType;
    }


    /**
     * Does nothing if the activity has been collected or has no toolbar_tabs view. Existing tabs
     * are not removed, so a second call would append four more.
     */
    public void setupTabs(Bundle savedInstanceState) {
        BaseActivity activity = activityRef.get();
        if(activity != null) {
            if (savedInstanceState != null) {
                // A missing key falls back to MARKET's id 0. An id with no TabType makes fromId
                // return null here.
                this.tabType = TabType.fromId(savedInstanceState.getInt(TAB_POSITION_KEY, TabType.MARKET.getId()));
            }

            tabLayout = (TabLayout) activity.findViewById(R.id.toolbar_tabs);

            if(tabLayout != null) {
                // This prevents launching new screens while we switch tabs
                tabLayout.setOnTabSelectedListener(null);

                // Tabs are added in id order, so each tab's position equals its TabType id, and
                // getTabAt(tabType.getId()) depends on this; NEWSFEED, id 2, is the third tab.
                tabLayout.addTab(tabLayout.newTab()
                        .setText(activity.getString(R.string.tab_market))
                        .setTag(TabType.MARKET));
                tabLayout.addTab(tabLayout.newTab()
                        .setText(activity.getString(R.string.tab_discovery))
                        .setTag(TabType.DISCOVERY));
                tabLayout.addTab(tabLayout.newTab()
                        .setText(activity.getString(R.string.tab_newsfeed))
                        .setTag(TabType.NEWSFEED));
                tabLayout.addTab(tabLayout.newTab()
                        .setText(activity.getString(R.string.tab_conversations))
                        .setTag(TabType.CONVERSATIONS));


                tabLayout.getTabAt(tabType.getId()).select();

                // Set the tab selected listener
                tabLayout.setOnTabSelectedListener(this);
            }
        }
    }


    private void launchTab(TabLayout.Tab tab) {
        BaseActivity activity = activityRef.get();
        TabType tabType = (TabType)tab.getTag();

        Intent intent = null;
        switch (tabType) {

            case MARKET:
                intent = new Intent(activity, TreasuresByCategoryActivity.class);

                break;

            case DISCOVERY:
                intent = DiscoveryQuestionsActivity.createIntent((Context) activity);

                break;

            case NEWSFEED:
                intent = NewsfeedActivity.createIntent((Context) activity);

                break;

            case CONVERSATIONS:
                intent = ConversationsActivity.createIntent((Context) activity);

                break;

            // For a tag with no case, intent stays null and nothing is started.
            default:
                break;
        }

        if(intent != null) {
            // setFlags replaces any flags the createIntent helpers set, leaving only the
            // no-animation flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            activity.startActivity(intent);
        }
    }


    /**
     * Changes the highlighted tab without launching anything. It is a no-op until setupTabs has
     * found the tab layout.
     */
    public void selectTab(TabType tabType) {
        if(tabLayout != null) {
            // This prevents launching new screens while we switch tabs
            tabLayout.setOnTabSelectedListener(null);

            this.tabType = tabType;
            tabLayout.getTabAt(this.tabType.getId()).select();

            // Re-set the tab selected listener
            tabLayout.setOnTabSelectedListener(this);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        launchTab(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Do nothing
    }

    /**
     * Re-tapping the current tab launches its activity again.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        launchTab(tab);
    }


    /**
     * Saves tabType, which only setupTabs and selectTab change; a user tap launches an activity
     * without updating it.
     */
    public void saveState(Bundle bundle) {
        bundle.putInt(TAB_POSITION_KEY, this.tabType.getId());
    }
}
