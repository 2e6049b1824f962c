/*
 * Shows an activity feed in an ObservableListView for one of three sources chosen by feedType: the
 * own timeline, a user's feed or a treasure's feed. The type and id arrive as arguments from
 * newInstance and survive recreation through onSaveInstanceState. onResume, a pull to refresh and
 * the endless scroll listener all call the static loadFeed with cursors read from the adapter, and
 * showItems filters the reply and appends it. The loading flag stops the scroll listener from
 * starting a request while another is still out. Callbacks reach the fragment only through a
 * WeakReference.
 */
package com.talvafen.trove.fragment.timeline;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.LimitsConfig;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.enums.EntityType;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.fragment.treasures.SellingTreasureFragment;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.endless.EndlessScrollListener;
import com.talvafen.trove.web.activity.ActivityDTO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimelineFragment extends BusFragment {
    private ObservableListView listView;
    private TimelineAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView noItemsHint;
    /**
     * Kept as a field so that an error callback can call markNotReady on it.
     */
    private EndlessScrollListener scrollListener;
    // 0 = own timeline, 1 = feed of a user, 2 = feed of a treasure
    private int feedType;
    /**
     * Set only for feed type 1. While it is null, loadFeed sends no user-feed request.
     */
    private Long userId;
    /**
     * Set only for feed type 2. While it is null, loadFeed sends no treasure-feed request.
     */
    private Long treasureId;

    /**
     * Set true just before each loadFeed call and cleared by that call's reply or error. While it
     * is true, onLoadMore does nothing, but onResume and a pull set it without checking it.
     */
    private boolean loading = false;

    public TimelineFragment() {}

    /**
     * feedId is stored under the user key for type 1 and under the treasure key for type 2, and it
     * is ignored for any other type. putLong unboxes it, so it must be non-null for types 1 and 2.
     */
    public static TimelineFragment newInstance(Long feedId, int feedType) {
        TimelineFragment fragment = new TimelineFragment();

        Bundle args = new Bundle();
        if (feedType == 1) {
            args.putLong(AppConstants.REMOTE_OTHER_USER_ID_KEY, feedId);
        } else if (feedType == 2) {
            args.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, feedId);
        }
        args.putInt("my_feed_type_key", feedType);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read first, and saved state, when present, overrides them.
        if (getArguments() != null) {
            feedType = getArguments().getInt("my_feed_type_key", 0);
            if (feedType == 1) {
                userId = getArguments().getLong(AppConstants.REMOTE_OTHER_USER_ID_KEY);
            } else if (feedType == 2) {
                treasureId = getArguments().getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
            }
        }
        if (savedInstanceState != null) {
            feedType = savedInstanceState.getInt("my_feed_type_key", feedType);
            if (feedType == 1) {
                userId = savedInstanceState.getLong(AppConstants.REMOTE_OTHER_USER_ID_KEY, userId);
            } else if (feedType == 2) {
                treasureId = savedInstanceState.getLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("my_feed_type_key", feedType);
        // Each id is written only when it is set, matching the null checks that loadFeed makes
        // before each request.
        if (userId != null) {
            outState.putLong(AppConstants.REMOTE_OTHER_USER_ID_KEY, userId);
        }
        if (treasureId != null) {
            outState.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);

        listView = (ObservableListView) view.findViewById(R.id.timeline_list_view);


        // The header is added before setAdapter, which older platform versions require. With a
        // header, the ListView wraps the adapter in a WrapperListAdapter, and showItems unwraps
        // it.
        if (getActivity() instanceof SellingTreasureFragment.HeaderProvider) {
            SellingTreasureFragment.HeaderProvider activity = (SellingTreasureFragment.HeaderProvider) getActivity();
            listView.addHeaderView(activity.getHeaderView());
        }


        // Treasure feeds hide the photo carousel. User feeds and the own timeline show it, since
        // the two-argument constructor sets hideImages to false.
        switch (feedType) {
            case 2:
                adapter = new TimelineAdapter(getActivity(),
                        new ArrayList<ActivityDTO>(), true);
                break;

            case 1:
                adapter = new TimelineAdapter(getActivity(),
                        new ArrayList<ActivityDTO>(), false);
                break;

            default:
                adapter = new TimelineAdapter(getActivity(),
                        new ArrayList<ActivityDTO>());
        }

        listView.setAdapter(adapter);

        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());

        }

        // After recreation, the activity receives one onScrollChanged with the list's current
        // scroll offset without waiting for the user to scroll.
        if (savedInstanceState != null && getActivity() instanceof ObservableScrollViewCallbacks) {
            ((ObservableScrollViewCallbacks)getActivity()).onScrollChanged(listView.getCurrentScrollY(), false, false);
        }

        scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Load-more is ignored while a request is out, so repeated scroll events near the
                // end do not send the same cursors twice.
                if (!loading) {
                    loading = true;
                    loadFeed(
                            adapter.collectRemoteIds(),
                            adapter.getLastItemIdOfType(EntityType.TIMELINE),
                            adapter.getLastItemIdOfType(EntityType.LOCATION),
                            TimelineFragment.this,
                            feedType,
                            userId,
                            treasureId);
                }
            }
        };
        listView.setOnScrollListener(scrollListener);


        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Clearing first makes all three cursors null, so the request goes out with no
                    // cursors and its reply becomes the whole list.
                    adapter.clear();
                    loading = true;
                    loadFeed(
                            adapter.collectRemoteIds(),
                            adapter.getLastItemIdOfType(EntityType.TIMELINE),
                            adapter.getLastItemIdOfType(EntityType.LOCATION),
                            TimelineFragment.this,
                            feedType,
                            userId,
                            treasureId);
                }
            });

            // Posting to the view's queue turns the spinner on after onCreateView has returned. A
            // reply or an error turns it off.
            refreshLayout.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       refreshLayout.setRefreshing(true);
                                   }
                               }
            );
        }


        noItemsHint = (TextView)view.findViewById(R.id.newsfeed_no_items_hint);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the adapter is empty, so all cursors are null. A later resume asks
        // for entries after the ones already held.
        loading = true;
        loadFeed(
                adapter.collectRemoteIds(),
                adapter.getLastItemIdOfType(EntityType.TIMELINE),
                adapter.getLastItemIdOfType(EntityType.LOCATION),
                TimelineFragment.this,
                feedType,
                userId,
                treasureId);
    }

    /**
     * Entries with no verb are first removed from the reply list itself. The hint then shows only
     * for the own timeline, when the filtered reply is empty and the ListView counts fewer than
     * two rows. With a header, the wrapper's count includes it, so one header and no items gives
     * 1, which is below 2, and the hint shows.
     */
    private static void showItems(List<ActivityDTO> response, TimelineFragment fragment) {
        Iterator<ActivityDTO> iterator = response.iterator();
        while (iterator.hasNext()) {
            ActivityDTO item = iterator.next();
            if (item.getVerb() == null) {
                iterator.remove();
            }
        }

        if (fragment != null) {
            if (fragment.feedType == 0
                    && response.size() == 0
                    && fragment.listView.getAdapter().getCount() < 2) {
                fragment.noItemsHint.setVisibility(View.VISIBLE);
                fragment.listView.setVisibility(View.INVISIBLE);
            } else {
                fragment.noItemsHint.setVisibility(View.GONE);
                fragment.listView.setVisibility(View.VISIBLE);
            }

            // The entries are appended to the TimelineAdapter, whether the ListView returns it
            // directly or inside a header wrapper.
            if (fragment.listView.getAdapter() instanceof WrapperListAdapter) {
                EndlessListAdapter adapter = (EndlessListAdapter) ((WrapperListAdapter) fragment.listView.getAdapter()).getWrappedAdapter();
                adapter.appendItems(response);
            }
            if (fragment.listView.getAdapter() instanceof EndlessListAdapter) {
                EndlessListAdapter adapter = (EndlessListAdapter) fragment.listView.getAdapter();
                adapter.appendItems(response);
            }

            if (fragment.refreshLayout != null) {
                fragment.refreshLayout.setRefreshing(false);
            }

        }
    }

    /**
     * Static, so the request listeners capture only fragmentRef and not the fragment. feedType
     * picks the web service: type 0 sends all three cursors, while types 1 and 2 send only lastId
     * and need their id. When that id is null, or feedType is any other value, no request is sent,
     * nothing clears loading, and load-more stays blocked until a resume or a pull.
     */
    private static void loadFeed(final String lastId,
                                 final String lastTimelineId,
                                 final String lastLocationId,
                                 TimelineFragment fragment,
                                 final int feedType,
                                 final Long userId,
                                 final Long treasureId
                                ) {

        TroveApplication.getInstance().getToken();

        final WeakReference<TimelineFragment> fragmentRef = new WeakReference<>(fragment);

        if (feedType == 0) {
            TroveApplication.getInstance().getWebComponent().getUserNewsFeedWebService().requestMyTimeline(lastId, lastTimelineId, lastLocationId, LimitsConfig.pageSize,
                    new Response.Listener<List<ActivityDTO>>() {
                        @Override
                        public void onResponse(List<ActivityDTO> response) {
                            onFeedLoaded(response);
                        }

                        public void onFeedLoaded(List<ActivityDTO> response) {
                            TimelineFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                // loading is cleared before showItems appends the entries, so the
                                // next load-more can start.
                                fragment.loading = false;
                                showItems(response, fragmentRef.get());
                            }
                        }
                    },  // success
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error leaves the rows unchanged. It clears loading, marks the
                            // scroll listener not ready and stops the spinner.
                            TimelineFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                fragment.loading = false;
                                fragment.scrollListener.markNotReady();
                                if (fragment.refreshLayout != null) {
                                    fragment.refreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    });

        } else if (feedType == 1 && userId != null) {
            // The user feed pages by lastId alone; the timeline and location cursors are not sent.
            TroveApplication.getInstance().getWebComponent().getUserNewsFeedWebService().requestFeedByUser(userId, lastId, LimitsConfig.pageSize,
                    new Response.Listener<List<ActivityDTO>>() {
                        @Override
                        public void onResponse(List<ActivityDTO> response) {
                            onFeedLoaded(response);
                        }
                        public void onFeedLoaded(List<ActivityDTO> response) {
                            TimelineFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                fragment.loading = false;
                                showItems(response, fragmentRef.get());
                            }
                        }
                    },  // success
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TimelineFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                fragment.loading = false;
                                fragment.scrollListener.markNotReady();
                                if (fragment.refreshLayout != null) {
                                    fragment.refreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    });

        } else if (feedType == 2 && treasureId != null) {
            // The treasure feed uses its own web service and also pages by lastId alone.
            TroveApplication.getInstance().getWebComponent().getTreasureNewsFeedWebService().requestFeedByTreasure(treasureId, lastId, LimitsConfig.pageSize,
                    new Response.Listener<List<ActivityDTO>>() {
                        @Override
                        public void onResponse(List<ActivityDTO> response) {
                            onFeedLoaded(response);
                        }
                        public void onFeedLoaded(List<ActivityDTO> response) {
                            TimelineFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                fragment.loading = false;
                                showItems(response, fragmentRef.get());
                            }
                        }
                    },  // success
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TimelineFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                fragment.loading = false;
                                fragment.scrollListener.markNotReady();
                                if (fragment.refreshLayout != null) {
                                    fragment.refreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    });


        }

    }

}
