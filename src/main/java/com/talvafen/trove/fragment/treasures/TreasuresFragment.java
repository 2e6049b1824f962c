/*
 * Grid of the user's favorite treasures, with pull-to-refresh and an action bar that hides on
 * scroll. Every load goes through the static loadTreasures, which fetches all favorites in the
 * background through AsyncDataTask and replaces the adapter's items on the main thread. Loads
 * start on resume, on reaching the end of the grid, on pull-to-refresh and on a
 * TreasuresSavedEvent. Only the last passes refresh=true, which is the only load that stops the
 * refresh spinner; a LoginRequest event also stops it.
 */
package com.talvafen.trove.fragment.treasures;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.bus.events.values.TreasuresSavedEvent;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.endless.EndlessScrollListener;

import java.util.List;

public class TreasuresFragment extends BusFragment {

    SwipeRefreshLayout swipeRefresh;

    private GridView gridView;
    /**
     * Null when the host is not a TreasuresListener; click and touch callbacks then do nothing.
     */
    private TreasuresListener listener;

    public static TreasuresFragment newInstance() {
        TreasuresFragment fragment = new TreasuresFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public TreasuresFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        if (getActivity() instanceof TreasuresListener) {
            // Taken in onCreate, so it stays bound to the activity present at creation.
            listener = (TreasuresListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_treasures, container, false);
        gridView = (GridView) view.findViewById(R.id.treasures_grid_view);
        gridView.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The fetch already returns every favorite, and onResult replaces the items, so
                // loading more reloads the whole list; page and totalItemsCount are unused.
                TreasuresFragment.loadTreasures(false, TreasuresFragment.this);
            }
        });
        // A fresh adapter per view; onResult reads it back from gridView to set the items.
        gridView.setAdapter(new TreasureTileAdapter(getActivity()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // id comes from TreasureTileAdapter.getItemId: the listing's remote id for
                    // content rows, and -1 otherwise.
                    listener.onTreasureClicked(Long.valueOf(id));
                }
            }
        });
        ((ObservableGridView) gridView).setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
                if (listener != null) {
                    listener.onTouchDown();
                }
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // The host activity must be an AppCompatActivity with a support action bar, and
                // also a BaseActivity.
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                // Scrolling up hides the action bar and the host's loading indicator, and
                // scrolling down shows both; the isShowing checks stop either from repeating.
                if (scrollState == ScrollState.UP) {
                    if (actionBar.isShowing()) {
                        actionBar.hide();
                        ((BaseActivity) getActivity()).hideLoading();
                    }
                }
                else if (scrollState == ScrollState.DOWN) {
                    if (!actionBar.isShowing()) {
                        actionBar.show();
                        ((BaseActivity) getActivity()).showLoading();
                    }
                }
            }
        });

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                TreasuresFragment.loadTreasures(false, TreasuresFragment.this);
            }
        });
        // Posted to the view's queue so the spinner is turned on after the view is set up, and it
        // shows during the first load.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // gridView is set only in onCreateView, so a resume before any view exists starts no load.
        if (gridView != null) {
            TreasuresFragment.loadTreasures(false, TreasuresFragment.this);
        }
    }

    /**
     * Static, with the fragment passed in, so the anonymous task has no enclosing instance and
     * reaches the fragment only through getOwner.
     */
    private static void loadTreasures(final boolean refresh, TreasuresFragment treasuresFragment) {
        AsyncDataTask<TreasuresFragment, List<? extends Listing>> dataTask = new AsyncDataTask<TreasuresFragment, List<? extends Listing>>(treasuresFragment) {
            @Override
            protected List<? extends Listing> loadInBackground() {
                // Offset 0 and limit Integer.MAX_VALUE request the whole favorites list in one
                // call.
                return TroveApplication.getInstance().getDataComponent().getTreasureService()
                        .getFavoriteTreasures(Integer.MAX_VALUE, 0, refresh);
            }

            @Override
            protected void onResult(List<? extends Listing> data) {
                EndlessListAdapter adapter = (EndlessListAdapter) getOwner().gridView.getAdapter();
                // Replaces all items, which also makes TreasureTileAdapter recount its local and
                // shippable totals.
                adapter.setItems(data);
                // Only refresh loads stop the spinner; the null check covers a fragment whose view
                // was never created.
                if (refresh && getOwner().swipeRefresh != null) {
                    getOwner().swipeRefresh.setRefreshing(false);
                }
            }
        };
        dataTask.execute();
    }


    ////////////////////////////////////////////////
    // bus events:  events attached to this object
    ////////////////////////////////////////////////


    /**
     * This method is called when the event is posted
     *
     * @param event
     */
    public void onEventMainThread(TreasuresSavedEvent event) {
        // Saving treasures changes the favorites, so the list reloads with refresh=true, which
        // also ends the spinner.
        TreasuresFragment.loadTreasures(true, TreasuresFragment.this);
    }

    @Override
    public void onEventMainThread(LoginRequest loginRequest) {
        // A login request ends the spinner without loading anything.
        if(swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }

}
