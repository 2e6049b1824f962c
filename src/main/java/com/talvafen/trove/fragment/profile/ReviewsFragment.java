/*
 * Shows the reviews of the user whose remote id arrives in the fragment arguments, in a list
 * backed by ReviewAdapter. Reviews load on a background task each time the fragment starts, on
 * swipe to refresh and when a ReviewsSavedEvent is posted. The task hands the list back to the
 * fragment, which swaps the adapter items, shows a no-reviews message when the list is empty and
 * stops the refresh spinner. Clicking a row opens the profile of the user whose id the adapter
 * reports for that row.
 */
package com.talvafen.trove.fragment.profile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.ReviewsSavedEvent;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.review.Review;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to show a list of reviews for a particular
 * user.  The reviews are displayed in a list view with
 * pictures, names, review text and ratings.
 */
public class ReviewsFragment extends BusFragment implements AdapterView.OnItemClickListener {

    /**
     * May be null, because the layout may lack a swipe container; every use checks for null.
     */
    private SwipeRefreshLayout swipeRefresh;
    private AbsListView listView;

    /**
     * Remote id of the user whose reviews are shown; it stays 0 when the fragment has no
     * arguments.
     */
    private long userId;

    public ReviewsFragment() {
        // Required empty public constructor
    }

    /**
     * The factory stores the id in the arguments, where onCreate reads it back after the fragment
     * is recreated.
     */
    public static ReviewsFragment newInstance(long userId) {
        ReviewsFragment fragment = new ReviewsFragment();
        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_USER_ID_KEY, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong(AppConstants.REMOTE_USER_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviews, container, false);

        listView = (AbsListView) view.findViewById(android.R.id.list);
        // The empty view takes the text that showEmptyMessage sets.
        listView.setEmptyView(view.findViewById(android.R.id.empty));

        listView.setOnItemClickListener(this);
        // The adapter starts empty; loadReviews fills it once the background load returns.
        listView.setAdapter(new ReviewAdapter(getActivity(), new ArrayList<Review>()));

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    listView.getAdapter().getCount();
                    // This passes refresh false, as onStart does. Only ReviewsSavedEvent passes
                    // true.
                    loadReviews(userId, false, ReviewsFragment.this);
                }
            });
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen reloads the list with refresh false.
        loadReviews(userId, false, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        // The id is the adapter's getItemId value: the reviewer's remote id, or -1 for rows that
        // are not of view type 1.
        intent.putExtra(AppConstants.REMOTE_USER_ID_KEY, id);
        getActivity().startActivity(intent);
    }

    public void showEmptyMessage(CharSequence value) {
        View emptyView = listView.getEmptyView();
        if (emptyView instanceof TextView) {
            ((TextView)emptyView).setText(value);
        }
    }

    /**
     * Load the reviews into the ListView adapter using the 'listView' member
     * variable.
     */
    private static void loadReviews(final Long userId, final boolean refresh, final ReviewsFragment frag) {
        // The fragment is handed to the task and read back through getOwner in the callbacks,
        // which is why this method can be static.
        AsyncDataTask<ReviewsFragment, List<Review>> task = new AsyncDataTask<ReviewsFragment, List<Review>>(frag) {
            @Override
            protected void onResult(List<Review> reviews) {
                onReviewsLoaded(reviews);
            }

            @Override
            protected List<Review> loadInBackground() {
                return fetchReviews();
            }

            // Called from loadInBackground, so the review service is queried off the main thread
            // with the caller's refresh flag.
            protected List<Review> fetchReviews() {
                return TroveApplication.getInstance().getDataComponent().getReviewService()
                        .getReviews(userId, Integer.MAX_VALUE, 0, refresh);
            }

            // Replaces the whole item list with the result instead of appending to it, so each
            // load shows only the latest reviews.
            protected void onReviewsLoaded(List<Review> reviews) {
                ((EndlessListAdapter) getOwner().listView.getAdapter()).setItems(reviews);

                // The empty-view text is set only for an empty result; when the list has items,
                // the list view hides its empty view.
                if (reviews.size() == 0) {
                    getOwner().showEmptyMessage(
                            getOwner().getString(R.string.no_reviews));
                }

                if (getOwner().swipeRefresh != null) {
                    getOwner().swipeRefresh.setRefreshing(false);
                }
            }
        };
        Void[] params = new Void[0];
        // The task runs through AsyncTaskInstrumentation when it is an AsyncTask and through its
        // own execute otherwise, with no parameters in either case.
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }

    /**
     * Reloads the reviews when the event is posted.
     */
    public void onEventMainThread(ReviewsSavedEvent value) {
        loadReviews(userId, true, this);
    }
}
