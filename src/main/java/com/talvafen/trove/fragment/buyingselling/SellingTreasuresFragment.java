/*
 * Lists the seller's own listings, opens a listing's details on tap and starts a new listing from
 * the floating button. refreshList loads the listings off the main thread and puts them in the
 * adapter, running with refresh false on start and on a swipe and with refresh true on a save
 * event. Only the refresh-true path stops the spinner and chooses between the list and the empty
 * hint, and a TokenRequest event also stops the spinner. Each resume re-checks email verification
 * and calls the tracker's survey and notification methods.
 */
package com.talvafen.trove.fragment.buyingselling;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.NewListingActivity;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.TokenRequest;
import com.talvafen.trove.bus.events.values.TreasuresSavedEvent;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.EmailDialogs;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.listing.ListingDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's own listings. Loads on every start, and reloads when a TreasuresSavedEvent
 * event arrives on the bus.
 */
public class SellingTreasuresFragment extends BusFragment {
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selling_treasures, container, false);

        listView = (ListView) view.findViewById(R.id.selling_treasures_list_view);
        listView.setAdapter(new SellingTreasuresAdapter(this.getActivity(), new ArrayList<ListingDetails>()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Intent intent = new Intent(SellingTreasuresFragment.this.getActivity(), SellingDetailsActivity.class);

                // The id is the one the list takes from the adapter for the tapped row, passed
                // under the remote treasure id key.
                intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, id);
                SellingTreasuresFragment.this.getActivity().startActivity(intent);
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe reloads with refresh false, so its result neither stops the spinner
                    // nor changes the empty hint.
                    refreshList(false, SellingTreasuresFragment.this);
                }
            });
            // The spinner is switched on once, when the view is built, and not in onStart. A
            // return to the screen therefore reloads without showing it.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }

        ButtonFloat bf = (ButtonFloat) view.findViewById(R.id.add_new_button);
        // The button is optional in the layout. Without it, this screen offers no way to start a
        // new listing.
        if(bf != null){
            bf.setBackgroundColor(getResources().getColor(R.color.trove_pink));
            bf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        AnalyticsTracker.getInstance().trackEvent("MixpanelEventNewListingStart");
                    }catch (Exception e) {}

                    Intent intent = new Intent(SellingTreasuresFragment.this.getActivity(), NewListingActivity.class);
                    SellingTreasuresFragment.this.getActivity().startActivity(intent);
                }
            });
        }

        emptyHint = (TextView)view.findViewById(R.id.selling_no_items_hint);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshList(false, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the dialog reappears each time the screen resumes until the
        // stored flag reports the email as verified. Its completion callback does nothing.
        if(!TroveApplication.getInstance().getDataComponent().getSettingsStore().isEmailVerified()) {
            //check if their email is verified - if not, prompt them
            EmailDialogs.showEmailDialog(getActivity(),
                    TroveApplication.getInstance().getDataComponent().getSettingsStore().getEmail(),
                    new EmailDialogs.EmailCallback() {
                        @Override
                        public void onComplete() {

                        }
                    });
        }

        // Both tracker calls run on every resume, whether or not the email dialog was shown.
        AnalyticsTracker.getInstance().showSurvey(getActivity());
        AnalyticsTracker.getInstance().showNotification(getActivity());
    }

    /**
     * Static, like the availability list's loader, so the task reaches the fragment only through
     * the owner it is given.
     */
    private static void refreshList(final boolean refresh, final SellingTreasuresFragment fragment) {
        new AsyncDataTask<SellingTreasuresFragment, List<ListingDetails>>(fragment) {
            @Override
            protected List<ListingDetails> loadInBackground() {
                return TroveApplication.getInstance()
                        .getDataComponent()
                        .getSettingsStore()
                        .getSellingTreasures(Integer.MAX_VALUE, 0, refresh);
            }

            @Override
            protected void onResult(List<ListingDetails> listingDetails) {
                EndlessListAdapter<ListingDetails> adapter = (EndlessListAdapter<ListingDetails>) getOwner().listView.getAdapter();
                // The items are replaced on every result, whatever the refresh flag.
                adapter.setItems(listingDetails);
                // With refresh false, as from a start or a swipe, the spinner and the list and
                // hint visibility stay as they were.
                if(refresh){
                    if(getOwner().refreshLayout != null)
                        getOwner().refreshLayout.setRefreshing(false);
                    // Null and empty both count as no listings. The hint then shows, and the list
                    // turns INVISIBLE, keeping its layout space, whereas a hidden hint is GONE.
                    if (listingDetails != null && listingDetails.size() != 0){
                        getOwner().emptyHint.setVisibility(View.GONE);
                        getOwner().listView.setVisibility(View.VISIBLE);
                    }else {
                        getOwner().emptyHint.setVisibility(View.VISIBLE);
                        getOwner().listView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }.execute();
    }

    public void onEventMainThread(TreasuresSavedEvent event) {
        refreshList(true, this);
    }

    /**
     * Any TokenRequest on the bus stops the spinner without loading anything. The null check
     * covers a layout with no swipe container.
     */
    public void onEventMainThread(TokenRequest event) {
        if(refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }
}
