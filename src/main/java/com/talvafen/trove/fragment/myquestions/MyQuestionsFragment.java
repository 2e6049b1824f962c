/*
 * Shows the questions returned by requestDiscoveryQuestionsByUser in a RecyclerView, with a
 * pull-to-refresh spinner and a hint for an empty result. onCreateView wires the refresh layout
 * and starts the spinner. onViewCreated builds the list with a MyQuestionsAdapter that reports
 * share taps back to this fragment. Both onResume and a pull call the static loadQuestions, whose
 * callbacks reach the fragment only through a WeakReference, so a reply that arrives after the
 * fragment is collected is dropped. A reply for skip 0 swaps in a fresh adapter before its rows
 * are appended.
 */
package com.talvafen.trove.fragment.myquestions;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.discovery.DiscoveryShareText;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.ShareIntents;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.list.DividerItemDecoration;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyQuestionsFragment extends BusFragment implements MyQuestionsAdapter.ShareCallback {
    /**
     * Set in onViewCreated; each reply for skip 0 replaces its adapter.
     */
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView noItemsHint;

    /**
     * The arguments bundle is empty; nothing in the fragment reads it.
     */
    public static MyQuestionsFragment newInstance() {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public MyQuestionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_questions, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The layout may lack the swipe container, so each later use of refreshLayout is
        // null-checked.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull sends the same request as onResume: afterId Integer.MAX_VALUE and
                    // skip 0. Because skip is 0, the reply replaces the listed rows instead of
                    // adding to them.
                    loadQuestions(Integer.MAX_VALUE, 0, new WeakReference<>(MyQuestionsFragment.this));
                }
            });

            // Posting to the view's queue turns the spinner on after onCreateView has returned,
            // not during inflation. A reply or an error turns it off.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }


        noItemsHint = (TextView) view.findViewById(R.id.my_questions_no_items_hint);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = this.getActivity();
        recyclerView = (RecyclerView)view.findViewById(R.id.my_questions_recycler_view);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.getActivity(), 1);
        recyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This adapter holds rows only until the first reply, because a reply for skip 0 installs
        // a new adapter.
        MyQuestionsAdapter myQuestionsAdapter = new MyQuestionsAdapter(activity, this);
        recyclerView.setAdapter(myQuestionsAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
    }


    @Override
    public void onShare(DiscoveryQuestion question) {
        // Any exception from analytics is swallowed, so the share intent still starts.
        try {
            AnalyticsTracker.getInstance().trackEvent("DiscoveryQuestionSharePressed");
        } catch (Exception e) {
        }

        // A null share URL is only logged; the intent is still built and started with it.
        if (question.getShareUrl() == null ) {
            Logger.info("My Question Share URL is NULL");
        }
        startActivity(
                ShareIntents.createShareIntent(this.getActivity(),
                                               DiscoveryShareText.shareTitle(question, this.getActivity()),
                                               DiscoveryShareText.shareText(question, this.getActivity()),
                                               question.getShareUrl()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from skip 0, so the list is rebuilt every time the screen comes
        // back.
        loadQuestions(Integer.MAX_VALUE, 0, new WeakReference<>(this));
    }

    /**
     * Static, so the anonymous listeners keep no strong reference to the fragment and reach it
     * only through fragmentRef. afterId and skip go to the web service unchanged, and only skip is
     * checked here.
     */
    private static void loadQuestions(int afterId,
                                      final int skip,
                                      final WeakReference<MyQuestionsFragment> fragmentRef) {
        TroveApplication.getInstance().getWebComponent().getDiscoveryWebService().requestDiscoveryQuestionsByUser(null, afterId, skip,
                new Response.Listener<List<DiscoveryQuestion>>() {
                    @Override
                    public void onResponse(List<DiscoveryQuestion> response) {
                        showQuestions(response);
                    }
                    public void showQuestions(List<DiscoveryQuestion> response) {
                        // Null once the fragment has been collected; the reply is then ignored.
                        MyQuestionsFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            // A null or empty reply shows the hint and makes the list INVISIBLE,
                            // so the list keeps its place in the layout.
                            if (response == null || response.size() == 0) {
                                fragment.noItemsHint.setVisibility(View.VISIBLE);
                                fragment.recyclerView.setVisibility(View.INVISIBLE);
                            } else {
                                fragment.noItemsHint.setVisibility(View.GONE);
                                fragment.recyclerView.setVisibility(View.VISIBLE);
                            }

                            // A first page replaces the rows shown before, so a resume or a
                            // pull does not list the questions twice.
                            if (skip == 0) {
                                fragment.recyclerView.setAdapter(new MyQuestionsAdapter(fragment.getActivity(), fragment));
                            }
                            ((MyQuestionsAdapter)fragment.recyclerView.getAdapter()).appendItems(response);
                            if (fragment.refreshLayout != null) {
                                fragment.refreshLayout.setRefreshing(false);
                            }

                        }
                    }
                },  // success
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure leaves the rows and the hint as they were; only the spinner
                        // stops.
                        Logger.info("My Questions request failed: " + error);
                        MyQuestionsFragment fragment = fragmentRef.get();
                        if (fragment != null && fragment.refreshLayout != null) {
                            fragment.refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

}
