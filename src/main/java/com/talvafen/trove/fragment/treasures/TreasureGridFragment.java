/*
 * Shows a searchable, filterable grid of listings for one category, optionally limited to a
 * location. onCreateView builds a SearchParams from the category id, search text and current
 * location. Every fetch, whether from resume, pull-to-refresh, endless scroll or applyQuery, goes
 * through fetchTreasures, which calls the web service and on error falls back to local storage
 * through loadTreasuresLocal; both paths append to the grid's adapter and stop the refresh
 * spinner. fetchGeneration is copied at each request and compared on return, so results for a
 * query that applyQuery replaced are dropped. Callbacks hold the fragment through a WeakReference
 * and do nothing once it is gone.
 */
package com.talvafen.trove.fragment.treasures;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.reporting.errors.Log;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.LimitsConfig;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.endless.EndlessScrollListener;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.common.location.LocationSource;
import com.talvafen.trove.data.search.SearchParams;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.views.treasure.TreasureFilterViewGroup;
import com.talvafen.trove.web.listing.Listing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hotchemi.android.rate.AppRate;

public class TreasureGridFragment extends BusFragment {

    SwipeRefreshLayout swipeContainer;

    private GridView gridView;
    private EndlessScrollListener scrollListener;
    private TreasuresListener listener;

    /**
     * Category id from the arguments; zero or negative makes onCreateView use its built-in default
     * category.
     */
    private long treasureId;
    /**
     * Set only by the three-argument newInstance and not written to saved state, so after a
     * restore it comes from the arguments again.
     */
    private String searchText;
    /**
     * The host activity, cast in onCreate; currentLocation falls back to it.
     */
    private LocationSource locationProvider;

    /**
     * Built fresh in each onCreateView, while applyQuery changes it in place rather than replacing
     * it.
     */
    private SearchParams query;
    /**
     * May be null, and applyQuery binds it only when it is present.
     */
    private TreasureFilterViewGroup filterView;

    /**
     * When false, currentLocation returns null, so requests and local queries carry no location.
     */
    private boolean locationFilterEnabled = false;

    /**
     * Set at the start of each fetch and cleared only by a callback whose generation is current.
     */
    private boolean loading = false;

    /**
     * Incremented only by applyQuery. Each fetch copies it, and a callback whose copy differs is
     * ignored; for example, a response for generation 0 that arrives after applyQuery raised it to
     * 1.
     */
    private int fetchGeneration = 0;

    /**
     * Location filtering defaults to on, and searchText stays null.
     */
    public static TreasureGridFragment newInstance(long treasureId) {
        return newInstance(treasureId, true);
    }

    public static TreasureGridFragment newInstance(long treasureId, boolean locationFilterEnabled) {
        TreasureGridFragment fragment = new TreasureGridFragment();
        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_CATEGORY_ID_KEY, treasureId);
        args.putBoolean("location_filter_enabled_key", locationFilterEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The search text becomes the query's keywords in onCreateView.
     */
    public static TreasureGridFragment newInstance(long treasureId, String searchText, boolean locationFilterEnabled) {
        TreasureGridFragment fragment = new TreasureGridFragment();
        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_CATEGORY_ID_KEY, treasureId);
        args.putString(AppConstants.SEARCH_TEXT_KEY, searchText);
        args.putBoolean("location_filter_enabled_key", locationFilterEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the host activity implements LocationSource.
        this.locationProvider = (LocationSource) getActivity();

        if (getArguments() != null) {
            this.treasureId = getArguments().getLong(AppConstants.REMOTE_CATEGORY_ID_KEY);
            this.searchText = getArguments().getString(AppConstants.SEARCH_TEXT_KEY);
            this.locationFilterEnabled = getArguments().getBoolean("location_filter_enabled_key");
        }
        // Saved values override the arguments, which act as defaults when a key is missing.
        if (savedInstanceState != null) {
            this.treasureId = savedInstanceState.getLong(AppConstants.REMOTE_CATEGORY_ID_KEY, this.treasureId);
            this.locationFilterEnabled = savedInstanceState.getBoolean("location_filter_enabled_key", this.locationFilterEnabled);
        }

        if (getActivity() instanceof TreasuresListener) {
            this.listener = (TreasuresListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A one-element category list: treasureId when it is positive, otherwise a fixed default
        // id.
        Long [] defaultCategoryId = new Long[1];
        defaultCategoryId[0] = 54l;
        if (this.treasureId > 0) {
            defaultCategoryId[0] = this.treasureId;
        }

        // Create Filter
        query = new SearchParams(Arrays.asList(defaultCategoryId), currentLocation());
        // Keywords are null unless the search-text factory was used.
        query.setKeywords(searchText);

        // Looked up in the container rather than in the layout inflated below, so it is null
        // unless the parent view holds it.
        filterView = (TreasureFilterViewGroup) container.findViewById(R.id.active_filters_view);

        View view = inflater.inflate(R.layout.fragment_treasures, container, false);
        gridView = (GridView) view.findViewById(R.id.treasures_grid_view);
        scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int offset, int totalItemsCount) {
                // As we scroll show treasures from bottom of screen
                if (!loading) {
                    loading = true;
                    // The two values after the page size come from the adapter, collectRemoteIds()
                    // and getShippableCount(), and fill the offset and limit parameters of
                    // fetchTreasures.
                    fetchTreasures(query, currentLocation(), LimitsConfig.initialPageSize,
                            ((TreasureTileAdapter) gridView.getAdapter()).collectRemoteIds(),
                            ((TreasureTileAdapter) gridView.getAdapter()).getShippableCount(),
                            new WeakReference<>(TreasureGridFragment.this));
                }
            }
        };
        gridView.setOnScrollListener(scrollListener);
        TreasureTileAdapter adapter = new TreasureTileAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener!=null) {
                    listener.onTreasureClicked(l);
                }
            }
        });
        ((ObservableGridView)gridView).setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {}

            // Forwards each touch-down on the grid to the listener when one is set.
            @Override
            public void onDownMotionEvent() {
                if (listener!=null) {
                    listener.onTouchDown();
                }
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // The activity must be both an AppCompatActivity and a BaseActivity. The
                // action bar and loading view are toggled only when the bar's visibility actually
                // changes, so repeated gestures in the same direction do nothing.
                ActionBar ab  = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (scrollState== ScrollState.UP) {
                    if (ab.isShowing()) {
                        ab.hide();

                        ((BaseActivity)getActivity()).hideLoading();
                    }
                } else if (scrollState==ScrollState.DOWN) {
                    if (!ab.isShowing()) {
                        ab.show();
                        ((BaseActivity)getActivity()).showLoading();
                    }
                }
            }
        });

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike onLoadMore, this does not check loading, so a pull starts a request even
                // while another is pending.
                loading = true;
                fetchTreasures(query, currentLocation(), LimitsConfig.initialPageSize,
                        ((TreasureTileAdapter) gridView.getAdapter()).collectRemoteIds(),
                        ((TreasureTileAdapter) gridView.getAdapter()).getShippableCount(),
                        new WeakReference<>(TreasureGridFragment.this));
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
        if (gridView != null) {
            // Every resume refetches with the current query, including the first load after
            // onCreateView.
            loading = true;
            fetchTreasures(query, currentLocation(), LimitsConfig.initialPageSize,
                    ((TreasureTileAdapter) gridView.getAdapter()).collectRemoteIds(),
                    ((TreasureTileAdapter) gridView.getAdapter()).getShippableCount(),
                    new WeakReference<>(TreasureGridFragment.this));
        }

        if (this.getActivity() != null) {
            // Any exception from the rate dialog is logged and swallowed, so it cannot break
            // onResume.
            try {
                AppRate.showRateDialogIfMeetsConditions(this.getActivity());
            } catch (Exception x) {
                Log.logException(x, "AppRate Error");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(AppConstants.REMOTE_CATEGORY_ID_KEY, this.treasureId);
        outState.putBoolean("location_filter_enabled_key", this.locationFilterEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onEventMainThread(LoginRequest login) { }

    /**
     * The caller sets loading first. ref must resolve at call time, because it is read directly
     * before any request is made.
     */
    private static void fetchTreasures(SearchParams query, Location location, int initialPageSize,
                                       int offset, int limit, final WeakReference<TreasureGridFragment> ref) {
        // Copied before the request so that both callbacks can tell whether applyQuery ran in the
        // meantime.
        final int generation = ref.get().fetchGeneration;

        // Show swipe container while fetching
        ref.get().swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                TreasureGridFragment fragment = ref.get();
                if (fragment != null) {
                    fragment.swipeContainer.setRefreshing(true);
                }
            }
        });

        // Only the first category id in the query is sent. SearchParams holds the filter under its
        // own names: openNow = shippable, featured = in-person pickup, offset/limit = min/max price.
        TroveApplication.getInstance().getWebComponent().getTreasureWebService().requestTreasures(
                (Long) query.getIds().get(0),
                location,
                query.getKeywords(),
                query.getShippable(),
                query.getInPersonPickup(),
                query.getMinPrice(),
                query.getMaxPrice(),
                initialPageSize, offset, limit,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        List<Listing> listings = (List<Listing>) response;
                        handleResponse(listings);
                    }

                    public void handleResponse(List<Listing> listings) {
                        TreasureGridFragment fragment = ref.get();
                        // A stale or collected fragment is left untouched; for a stale one, the
                        // newer request clears loading itself.
                        if (fragment != null && fragment.fetchGeneration == generation) {
                            fragment.loading = false;
                            ((EndlessListAdapter) fragment.gridView.getAdapter()).appendItems(listings);
                            if (fragment.swipeContainer != null) {
                                fragment.swipeContainer.setRefreshing(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        TreasureGridFragment fragment = ref.get();
                        if (fragment != null && fragment.fetchGeneration == generation) {
                            fragment.loading = false;
                            // After a network error, the listener is marked not ready and the grid
                            // is filled from local storage. The adapter's current count, less its
                            // footer row, is used as the offset.
                            fragment.scrollListener.markNotReady();
                            loadTreasuresLocal(fragment.query, fragment.currentLocation(), LimitsConfig.initialPageSize,
                                    fragment.gridView.getAdapter().getCount() - 1, fragment);
                        }
                    }
                }
        );
    }

    private static void loadTreasuresLocal(final SearchParams query, final Location location,
                                           final int limit, final int offset, TreasureGridFragment owner) {
        // The local fallback copies the generation again when it starts, so applyQuery running
        // during the background query also voids it.
        final int generation = owner.fetchGeneration;
        new AsyncDataTask<TreasureGridFragment, Object>(owner)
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
                    .getTreasures(query, location, limit, offset);
            }

            protected void handleResult(List<? extends Listing> listings) {
                // Drops the results if applyQuery ran while the local query was in progress.
                if (getOwner().fetchGeneration != generation) {
                    return;
                }
                // A null result appends nothing but still stops the spinner.
                if (listings != null) {
                    ((EndlessListAdapter) getOwner().gridView.getAdapter()).appendItems(listings);
                }

                if (getOwner().swipeContainer != null) {
                    getOwner().swipeContainer.setRefreshing(false);
                }
            }
        }.execute();
    }

    /**
     * Returns null when location filtering is off. Otherwise it returns the query's own location
     * if one is set, else the activity's. For example, with filtering on and no location in the
     * query, the LocationSource location is used. In onCreateView it runs before query is
     * reassigned, so it reads the previous query if there is one.
     */
    private Location currentLocation() {
        return !locationFilterEnabled ? null :
            this.query!=null && this.query.getLocation()!=null ? this.query.getLocation()
                : this.locationProvider.getLocation();
    }

    /**
     * Copies price, category, shipping, pickup and location into the existing query and leaves its
     * keywords unchanged, then empties the grid, rebinds the filter view and refetches.
     */
    public void applyQuery(SearchParams newQuery) {
        // update with new query, update filter view
        this.query.setMinPrice(newQuery.getMinPrice());
        this.query.setMaxPrice(newQuery.getMaxPrice());
        this.query.setCategory(newQuery.getCategory());
        this.query.setShippable(newQuery.getShippable());
        this.query.setInPersonPickup(newQuery.getInPersonPickup());
        this.query.setLocation(newQuery.getLocation());

        ((TreasureTileAdapter)gridView.getAdapter()).setItems(new ArrayList<Listing>());
        if (filterView != null) {
            filterView.bind(newQuery);
        }

        // refetch
        fetchGeneration++;
        // The generation was raised just before this fetch, so this request carries the new value
        // and any response still in flight for the old query is discarded.
        loading = true;
        fetchTreasures(query, currentLocation(), LimitsConfig.initialPageSize,
                ((TreasureTileAdapter) gridView.getAdapter()).collectRemoteIds(),
                ((TreasureTileAdapter) gridView.getAdapter()).getShippableCount(),
                new WeakReference<>(TreasureGridFragment.this));
    }
}
