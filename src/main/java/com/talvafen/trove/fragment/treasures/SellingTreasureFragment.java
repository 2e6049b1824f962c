/*
 * Shows one user's selling listings in a paged grid below a header view that the host activity
 * supplies. Pages are requested from the web service through fetchSellingTreasures on resume, on
 * pull-to-refresh and when the endless scroll listener asks for more, and each request starts at
 * loadedCount. Refresh and scroll skip a request while the loading flag is set. Callbacks reach
 * the fragment only through a WeakReference and do nothing once it is collected. On a network
 * error the same offset is read from local storage instead, and both paths end in showTreasures,
 * which advances loadedCount, appends to the adapter and stops the refresh spinner.
 */
package com.talvafen.trove.fragment.treasures;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.WrapperListAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.LimitsConfig;
import com.talvafen.trove.R;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.endless.EndlessScrollListener;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.listing.Listing;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The host activity must implement HeaderProvider, and also ObservableScrollViewCallbacks when the
 * view is restored from saved state; TreasuresListener is optional.
 */
public class SellingTreasureFragment extends BusFragment {

    SwipeRefreshLayout swipeContainer;

    private ObservableGridView gridView;
    private EndlessScrollListener scrollListener;
    private TreasuresListener listener;

    /**
     * Holds the profile id given to newInstance and is sent as the user id of every request; saved
     * state overrides the argument value.
     */
    private long treasureId;
    /**
     * Set when a fetch starts and cleared by its response or error callback; refresh and scroll
     * start no fetch while it is true.
     */
    private boolean loading = false;
    /**
     * Count of listings appended so far, used as the offset of the next fetch; for example, after
     * pages of 20 and then 7 items it is 27.
     */
    private int loadedCount = 0;

    public static SellingTreasureFragment newInstance(long profileId) {
        SellingTreasureFragment fragment = new SellingTreasureFragment();
        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_USER_ID_KEY, profileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.treasureId = getArguments().getLong(AppConstants.REMOTE_USER_ID_KEY);
        }
        if (savedInstanceState != null) {
            // The argument value serves as the default, so it survives when the saved bundle lacks
            // the key.
            this.treasureId = savedInstanceState.getLong(AppConstants.REMOTE_USER_ID_KEY, this.treasureId);
        }
        // Without a TreasuresListener, tile clicks are ignored.
        if (getActivity() instanceof TreasuresListener) {
            this.listener = (TreasuresListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_treasures, container, false);

        gridView = (ObservableGridView) view.findViewById(R.id.treasures_grid_view);
        // Reset along with the new adapter so that offsets match an empty grid when the view is
        // recreated.
        loadedCount = 0;
        // Throws ClassCastException unless the activity implements HeaderProvider.
        HeaderProvider headerProvider = (HeaderProvider) getActivity();
        gridView.addHeaderView(headerProvider.getHeaderView());

        scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int offset, int totalItemsCount) {
                // As we scroll show treasures from bottom of screen
                if (!loading) {
                    // Set before the request so that scroll events arriving while it is pending
                    // start no second one.
                    loading = true;
                    fetchSellingTreasures(treasureId, LimitsConfig.initialPageSize,
                            loadedCount,
                            new WeakReference<>(SellingTreasureFragment.this));
                }
            }
        };
        gridView.setOnScrollListener(scrollListener);
        TreasureTileAdapter adapter = new TreasureTileAdapter(getActivity()) {
            @Override
            public int getCount() {
                // Rounds an odd count up by one, e.g. 5 items report 6, 4 report 4. Fetch offsets
                // use the real number of loaded items, so 5 loaded items request the next page
                // from offset 5.
                if (items==null) {
                    return 0;
                }
                // Round an odd item count up to an even one
                return (items.size() & 1) == 1 ? items.size() + 1 : items.size();
            }
        };
        gridView.setAdapter(adapter);
        gridView.setClipChildren(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener!=null) {
                    // The adapter's item id for the tapped tile is passed on as the treasure id.
                    listener.onTreasureClicked(l);
                }
            }
        });
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            gridView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A page already loading ends the pull too; asking for it twice counts it twice.
                if (!loading) {
                    loading = true;
                    fetchSellingTreasures(treasureId,
                            LimitsConfig.initialPageSize, loadedCount,
                            new WeakReference<>(SellingTreasureFragment.this));
                }
            }
        });
        // Posted rather than called directly so it runs on the UI thread after this view is
        // attached; the spinner stays on until showTreasures clears it.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });

        // On restore, this passes the grid's current scroll position to the activity so its
        // scroll-driven UI matches. The activity must implement ObservableScrollViewCallbacks
        // here.
        if (savedInstanceState!=null) {
            ((ObservableScrollViewCallbacks) getActivity()).onScrollChanged(gridView.getCurrentScrollY(), false, false);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gridView != null) {
            // Runs on every resume, including the first one after onCreateView, and requests the
            // page after the loadedCount items already shown; loading is set without being
            // checked.
            loading = true;
            fetchSellingTreasures(treasureId, LimitsConfig.initialPageSize, loadedCount,
                    new WeakReference<>(SellingTreasureFragment.this));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(AppConstants.REMOTE_USER_ID_KEY, this.treasureId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Static, and holds the fragment only weakly, so a pending request does not keep the fragment
     * alive. The caller sets loading first, and ref must still resolve here because swipeContainer
     * is read through it at once.
     */
    private static void fetchSellingTreasures(final long userId, int initialPageSize, int offset,
                                              final WeakReference<SellingTreasureFragment> ref) {
        ref.get().swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                SellingTreasureFragment fragment = ref.get();
                if (fragment != null) {
                    fragment.swipeContainer.setRefreshing(true);
                }
            }
        });

        TroveApplication.getInstance().getWebComponent().getTreasureWebService().requestSellingTreasures(
                userId,
                initialPageSize, offset,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        List<Listing> listings = (List<Listing>) response;
                        handleResponse(listings);
                    }

                    public void handleResponse(List<Listing> listings) {
                        SellingTreasureFragment fragment = ref.get();
                        if (fragment != null) {
                            // Cleared before the items are appended, so a scroll triggered by the
                            // new rows can start the next page.
                            fragment.loading = false;
                            fragment.showTreasures(listings);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        SellingTreasureFragment fragment = ref.get();
                        if (fragment != null) {
                            fragment.loading = false;
                            fragment.scrollListener.markNotReady();
                            // The local fallback ignores page size. It loads every stored item for
                            // the user after those already shown and appends them.
                            loadSellingTreasuresLocal(userId, fragment);
                        }
                    }
                }
        );
    }

    /**
     * The offset is read from loadedCount when the fallback starts, not when the task runs, so the
     * query begins after the items shown at the time of the error.
     */
    private static void loadSellingTreasuresLocal(final Long userId,
                                                  SellingTreasureFragment owner) {
        final int offset = owner.loadedCount;
        new AsyncDataTask<SellingTreasureFragment, Object>(owner)
        {
            @Override
            protected void onResult(Object result) {
                handleResult((List<Listing>)result);
            }

            @Override
            protected Object loadInBackground() {
                return queryTreasures();
            }

            protected List<? extends Listing> queryTreasures() {
                return TroveApplication.getInstance().getDataComponent().getTreasureService()
                        .getSellingTreasures(userId, Integer.MAX_VALUE, offset, true);
            }

            protected void handleResult(List<? extends Listing> listings) {
                getOwner().showTreasures(listings);
            }
        }.execute();
    }

    @Override
    public void onEventMainThread(LoginRequest login) { }

    /**
     * Adds the list size to loadedCount before appending; a null list leaves the count unchanged.
     */
    public void showTreasures(List<? extends Listing> list) {
        if (list != null) {
            loadedCount += list.size();
        }
        // Once a header is added, the grid may return a wrapping adapter, so the
        // EndlessListAdapter inside it is unwrapped; the next check covers an adapter that is not
        // wrapped.
        if (gridView.getAdapter() instanceof WrapperListAdapter) {
            ((EndlessListAdapter) ((WrapperListAdapter) gridView.getAdapter()).getWrappedAdapter())
                    .appendItems(list);
        }
        if (gridView.getAdapter() instanceof EndlessListAdapter) {
            ((EndlessListAdapter) gridView.getAdapter()).appendItems(list);
        }
        // Stops the spinner that fetchSellingTreasures started, for both remote and local results.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Implemented by the host activity to supply the view placed above the grid.
     */
    public interface HeaderProvider {
        View getHeaderView();
    }
}
