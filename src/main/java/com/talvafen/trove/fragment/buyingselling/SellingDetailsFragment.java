/*
 * Lists the offers for one treasure id, which is passed through the arguments Bundle. Each onStart
 * reads the offers through the offer service in a background task with skipEvent false. A
 * TreasureDetailSavedEvent for this treasure repeats that, while any OffersSavedEvent reloads with
 * skipEvent true. Results replace the adapter's list on the main thread. Row buttons pass the
 * offer's remote id to the host, which must be both a SellingDetailsActivity and a
 * HeaderViewProvider; if it also implements ObservableScrollViewCallbacks, it gets the list's
 * scroll events.
 */
package com.talvafen.trove.fragment.buyingselling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.activity.messaging.MessagesActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.TreasureDetailSavedEvent;
import com.talvafen.trove.bus.events.values.OffersSavedEvent;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.views.offer.OfferViewGroup;
import com.talvafen.trove.web.offer.Offer;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers on one of the seller's treasures, below a header spacer the host provides. Accept,
 * decline and cancel are handed to the host SellingDetailsActivity. Offers are read from the local
 * store; a fresh copy is asked from the server when the treasure has been saved, and the saved
 * offers arrive as OffersSavedEvent.
 */
public class SellingDetailsFragment extends BusFragment {

    /**
     * Implemented by the host: returns the view that sits above the offers, as tall as the header.
     */
    public interface HeaderViewProvider {
        View createHeaderView();
    }

    /**
     * Read from the arguments in onCreate; used to filter TreasureDetailSavedEvent, to load offers
     * and to open conversations.
     */
    private long treasureId;
    private ObservableListView listView;
    private OffersAdapter adapter;

    /**
     * Arguments survive fragment re-creation, unlike constructor parameters, which is why onCreate
     * reads the id back from them.
     */
    public static SellingDetailsFragment newInstance(long treasureId) {
        SellingDetailsFragment fragment = new SellingDetailsFragment();
        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        treasureId = getArguments().getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selling_details, container, false);
        listView = (ObservableListView) view.findViewById(R.id.selling_details_list_view);
        // The host must implement HeaderViewProvider, or this cast throws.
        listView.addHeaderView(((HeaderViewProvider) getActivity()).createHeaderView());
        // Optional: without these callbacks, the list scrolls without notifying the host.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }
        // A new empty adapter for each created view, so offers appear only once loadOffers
        // delivers a result.
        adapter = new OffersAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the offers.
        loadOffers(false, this);
    }

    /**
     * Static, so the task reaches the fragment only through getOwner(). With skipEvent false the
     * store also asks the server for the offers.
     */
    private static void loadOffers(final boolean skipEvent, final SellingDetailsFragment fragment) {
        // Copied into a final local so the background method never reads the fragment.
        final long treasureId = fragment.treasureId;
        new AsyncDataTask<SellingDetailsFragment, List<Offer>>(fragment) {
            @Override
            protected List<Offer> loadInBackground() {
                // Runs in the background and reaches the service through the application instance,
                // not through the fragment.
                return TroveApplication.getInstance().getDataComponent().getOfferService().getOffersByTreasure(treasureId, skipEvent);
            }

            @Override
            protected void onResult(List<Offer> offers) {
                // Null means the treasure is not stored yet; its arrival reloads the offers.
                if (offers != null) {
                    getOwner().adapter.setOffers(offers);
                }
            }
        }.execute();
    }

    /**
     * The treasure was saved, so its offers are asked from the server.
     */
    public void onEventMainThread(TreasureDetailSavedEvent event) {
        // Events for other treasures, or with a null value, are ignored; longValue compares
        // numbers, not Long references.
        if (event.value != null && event.value.longValue() == treasureId) {
            loadOffers(false, this);
        }
    }

    /**
     * Offers were saved; they are read back without asking the server again.
     */
    public void onEventMainThread(OffersSavedEvent event) {
        // Every OffersSavedEvent reloads, whichever treasure it was for.
        loadOffers(true, this);
    }

    private class OffersAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount works before the first load finishes.
         */
        private List<Offer> offers = new ArrayList<Offer>();

        void setOffers(List<Offer> offers) {
            // The list from the service is kept as it is, without copying.
            this.offers = offers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return offers.size();
        }

        @Override
        public Offer getItem(int position) {
            return offers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The offer's remote id serves as the row id.
            return offers.get(position).getRemoteId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and all its click listeners are replaced below, so none
            // from an earlier offer stay attached.
            OfferViewGroup row = convertView != null ? (OfferViewGroup) convertView
                    : (OfferViewGroup) getActivity().getLayoutInflater().inflate(R.layout.list_item_offer, parent, false);
            final Offer offer = getItem(position);
            row.bind(offer);

            // Taken once per row; the cast requires the host to be a SellingDetailsActivity.
            final SellingDetailsActivity host = (SellingDetailsActivity) getActivity();
            row.views.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.acceptOffer(offer.getRemoteId());
                }
            });
            row.views.declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.declineOffer(offer.getRemoteId());
                }
            });
            row.views.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.cancelAcceptedOffer(offer.getRemoteId());
                }
            });
            // The message icon opens the conversation with the bidder about this treasure.
            row.views.messageIcon.setVisibility(offer.hasBidderProfile() ? View.VISIBLE : View.GONE);
            row.views.messageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is clickable only while visible, which happens only when the offer
                    // has a bidder profile.
                    startActivity(MessagesActivity.createIntent(treasureId, offer.getBidderProfile().getRemoteId(), host));
                }
            });
            return row;
        }
    }
}
