/*
 * Shows discovery questions in a horizontal pager and treats the adapter's list as a queue: the
 * question on screen sits at position 0, advancing scrolls to position 1, and OnPageChanged then
 * removes position 0. A vote from the adapter's listener is posted as a review and starts a
 * delayed auto-advance. A page change posts the outgoing first question as a SKIP unless it was
 * the one just voted on. Batches are fetched by location when fewer than five remain, and the
 * loadingQuestions and exhausted flags stop overlapping or pointless requests. An optional
 * requested question is fetched first and put at the front, and network callbacks reach the
 * fragment only through weak references.
 */
package com.talvafen.trove.fragment.discovery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.LimitsConfig;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.addquestion.AddQuestionActivity;
import com.talvafen.trove.activity.discovery.DiscoveryShareText;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.ShareIntents;
import com.talvafen.trove.common.location.constants.DefaultLocation;
import com.talvafen.trove.common.location.LocationSource;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.PaymentSplit;
import com.talvafen.trove.fragment.BusSupportFragment;
import com.talvafen.trove.task.WeakSupportFragmentTask;
import com.talvafen.trove.web.discovery.DiscoveryItemList;
import com.talvafen.trove.web.discovery.DiscoveryItemResponse;
import com.talvafen.trove.web.discovery.DiscoveryLike;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;
import com.talvafen.trove.web.question.QuestionDetail;
import com.talvafen.trove.web.model.response.DeleteResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class DiscoveryQuestionsFragment extends BusSupportFragment implements RecyclerViewPager.OnPageChangedListener {

    private RecyclerViewPager questionsPager;
    private ProgressBarCircularIndeterminate loadingIndicator;
    private ButtonFloat addButton;
    private TextView noItemsHint;
    /**
     * Kept across view recreation so onCreateView can reuse the same inflated tree instead of
     * inflating again.
     */
    private View rootView;

    /**
     * The hosting activity cast to LocationSource, so any host that does not implement it fails
     * with a ClassCastException in onCreateView.
     */
    private LocationSource locationProvider;
    /**
     * A value of 0 means no specific question, because Bundle.getLong returns 0 for a missing key.
     */
    private Long questionId;
    /**
     * Set when a batch comes back null or empty, which stops page changes from requesting more.
     * onResume clears it so a later visit tries again.
     */
    private boolean exhausted = false;
    /**
     * True while a vote's delayed advance is pending. Further votes are ignored until the delayed
     * task runs.
     */
    private boolean advancing = false;
    /**
     * Set by share and by confirming a report so the pending vote advance does not also scroll.
     * scrollToNext and the report dialog's cancel button clear it.
     */
    private boolean suppressAdvance = false;
    /**
     * Makes the requested question load only on the first resume, not on every return to the
     * fragment.
     */
    private boolean questionRequested = false;
    /**
     * Guards against starting a second batch request while one is in flight. Both the success and
     * the error callbacks clear it.
     */
    private boolean loadingQuestions = false;
    /**
     * Remote id of the question last voted on, so OnPageChanged does not send a second, SKIP
     * review for it.
     */
    private Long shownRemoteId;
    /**
     * A Handler created without a Looper binds to the creating thread's looper. Here it runs the
     * delayed auto-advance after a vote.
     */
    final Handler handler = new Handler();

    /**
     * Sets an empty argument Bundle because onCreate reads getArguments() without a null check.
     */
    public static DiscoveryQuestionsFragment newInstance() {
        DiscoveryQuestionsFragment instance = new DiscoveryQuestionsFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    /**
     * The id is read back in onCreate and makes onResume fetch this question before the regular
     * batch.
     */
    public static DiscoveryQuestionsFragment newInstanceForId(long questionId) {
        DiscoveryQuestionsFragment instance = new DiscoveryQuestionsFragment();
        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_DISCOVERY_QUESTION_ID_KEY, questionId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionId = getArguments().getLong(AppConstants.REMOTE_DISCOVERY_QUESTION_ID_KEY);
        if (null != savedInstanceState) {
            // A saved id, when present, replaces the argument value, so a recreated fragment keeps
            // the id that was saved.
            questionId = savedInstanceState.getLong(AppConstants.REMOTE_DISCOVERY_QUESTION_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        locationProvider = (LocationSource)activity;

        // On a second onCreateView the old tree is detached from its previous parent first. Adding
        // a view that still has a parent throws IllegalStateException.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_discovery_questions, container, false);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }

        addButton = (ButtonFloat) rootView.findViewById(R.id.add_new_button);
        if(null != addButton) {
            addButton.setBackgroundColor(getResources().getColor(R.color.trove_pink));
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = AddQuestionActivity.newIntent(getActivity());
                    startActivity(intent);
                }
            });
        }
        noItemsHint = (TextView) rootView.findViewById(R.id.discovery_questions_no_items_hint);
        loadingIndicator = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.loading_progress_indicator);

        // The spinner stays visible until a load callback calls hideLoading.
        showLoading();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();

        questionsPager = (RecyclerViewPager)view.findViewById(R.id.questions_view_pager);
        final LinearLayoutManager layout = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        questionsPager.setLayoutManager(layout);

        DiscoveryAdapter.DiscoveryActionListener actionListener = new DiscoveryAdapter.DiscoveryActionListener() {

            @Override
            public void onVote(long itemId, PaymentSplit choice) {
                // The add button is hidden during the vote, and scrollToNext shows it again.
                addButton.setVisibility(View.GONE);
                if(!advancing) {

                    // The adapter reports the voted item by remote id, and that item is looked up
                    // to build the review.
                    DiscoveryQuestion liked = ((DiscoveryAdapter) questionsPager.getAdapter()).findItemByRemoteId(itemId);
                    // Recording the id here makes the page change that follows skip the SKIP
                    // review for this same question.
                    shownRemoteId = liked.getRemoteId();
                    sendReview(liked, choice);
                    // Analytics failures are swallowed so they cannot interrupt the vote flow.
                    try {
                        AnalyticsTracker.getInstance().trackEvent("MixpanelEventQuestionReviewSuccess");
                    } catch(Exception ex) {
                    }
                    advancing = true;

                    // The advance is delayed, 2500 ms for an intro walkthrough question and 1800
                    // ms otherwise. This leaves the result on screen briefly before the next
                    // question slides in.
                    handler.postDelayed(new WeakSupportFragmentTask<DiscoveryQuestionsFragment>(DiscoveryQuestionsFragment.this) {
                        @Override
                        public void execute() {
                            // advancing is cleared before the suppress check, so voting is
                            // accepted again even when the scroll is skipped.
                            advancing = false;
                            if (!suppressAdvance) {
                                scrollToNext();
                            }
                        }
                    }, liked.getIsIntroWalkthrough() ? 2500 : 1800);
                }

            }

            @Override
            public void onShare(long itemId) {
                // This blocks a pending vote advance while the share chooser is open. The advance
                // happens instead in onActivityResult under request code 0, whatever the result
                // code.
                suppressAdvance = true;
                DiscoveryQuestion shared = ((DiscoveryAdapter) questionsPager.getAdapter()).findItemByRemoteId(itemId);

                String shareTitle = DiscoveryShareText.shareTitle(shared, getActivity());
                String shareText = DiscoveryShareText.shareText(shared, getActivity());
                String linkUrl = shared.getShareUrl();

                Intent shareIntent = ShareIntents.createShareIntent(getActivity(), shareTitle, shareText, linkUrl);
                startActivityForResult(shareIntent, 0);
            }

            @Override
            public void onSkip(long itemId) {
                // A dialog with a free-text field collects a report. Only the OK button sends it
                // and advances.
                final EditText input = new EditText(getActivity());
                input.setHint(TroveApplication.getAppContext().getString(R.string.report_item_hint));
                input.setHintTextColor(TroveApplication.getAppContext().getResources().getColor(R.color.secondary_text_default_material_light));
                input.setPadding(8, 8, 8, 8);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(TroveApplication.getAppContext().getString(R.string.report_item_title)).setView(input);
                alertDialogBuilder.setCancelable(true)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Set so a pending vote advance does not scroll as well.
                                // scrollToNext below clears it again.
                                suppressAdvance = true;
                                QuestionDetail flag = new QuestionDetail();
                                // The report targets the item at adapter position 0, the question
                                // on screen, and uses the adapter's item id there as the remote
                                // id.
                                flag.setRemoteId(questionsPager.getAdapter().getItemId(0));
                                flag.setDetail(input.getText().toString());

                                // A success toast is shown, and the error listener is null, so a
                                // failed request shows nothing. The dialog closes and the pager
                                // advances without waiting for the response.
                                TroveApplication.getInstance().getWebComponent().getFlaggerWebService().requestFlagQuestion(flag, new Response.Listener<DeleteResponse>() {
                                    @Override
                                    public void onResponse(DeleteResponse response) {
                                        onFlagSuccess(response);
                                    }

                                    public void onFlagSuccess(DeleteResponse response) {
                                        Toast.makeText(TroveApplication.getAppContext(), TroveApplication.getAppContext().getString(R.string.report_item_success), Toast.LENGTH_SHORT).show();
                                    }
                                }, null);
                                dialog.dismiss();
                                try {
                                    // Exceptions from advancing here are logged, not thrown, so
                                    // the dialog callback cannot crash.
                                    scrollToNext();
                                } catch (Exception e) {
                                    Logger.logException(e, "Error Popping Item after Flagging Discovery Question");
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling clears the flag, so a vote advance still pending can
                                // proceed.
                                suppressAdvance = false;
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        };
        DiscoveryAdapter adapter = new DiscoveryAdapter(activity, questionsPager, actionListener);
        questionsPager.setAdapter(adapter);
        questionsPager.setHasFixedSize(true);
        questionsPager.setLongClickable(true);
        questionsPager.removeOnPageChangedListener(this);
        questionsPager.addOnPageChangedListener(this);

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The loop reads children of questionsPager and recyclerView, which are the same
                // view because this listener is registered on the pager.
                final int childCount = questionsPager.getChildCount();
                // A layout with no pages left (the last question removed) still reports a scroll.
                if (childCount == 0) {
                    return;
                }
                final int width = questionsPager.getChildAt(0).getWidth();
                // padding is the left edge a centered page would have. For example, a pager 1000
                // wide with pages 800 wide gives padding 100.
                final int padding = (questionsPager.getWidth() - width) / 2;

                // Shrink pages by up to 10% as they move away from the center
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    float mScaleRate = 0.1f;
                    // Pages left of center scale by how far they moved left. With padding 100 and
                    // width 800, left -300 gives rate (100+300)/800 = 0.5 and scale 0.95. Beyond
                    // one full width the rate is clamped to 1, giving 0.9.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - mScaleRate * rate);
                        v.setScaleX(1 - mScaleRate * rate);
                    } else {
                        // Pages right of center grow as they approach it. With the same numbers,
                        // left 500 gives rate (900-500)/800 = 0.5 and scale 0.95. Left 900 or
                        // further gives rate 0 and scale 0.9.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(1 - mScaleRate + rate * mScaleRate);
                        v.setScaleX(1 - mScaleRate + rate * mScaleRate);
                    }
                }
            }
        };
        questionsPager.setOnScrollListener(scrollListener);
        View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A layout pass without a scroll does not run the scroll listener, so the
                // neighbors are shrunk to 0.9 here to match the scroll scaling. With two children,
                // the one that is not the current page is shrunk. With three or more, children 0
                // and 2 are shrunk and child 1 is left as it is.
                if (questionsPager.getChildCount() < 3) {
                    if (questionsPager.getChildAt(1) != null) {
                        if (questionsPager.getCurrentPosition() == 0) {
                            View v1 = questionsPager.getChildAt(1);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        } else {
                            View v1 = questionsPager.getChildAt(0);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        }
                    }
                } else {
                    if (questionsPager.getChildAt(0) != null) {
                        View v1 = questionsPager.getChildAt(0);
                        v1.setScaleY(0.9f);
                        v1.setScaleX(0.9f);
                    }
                    if (questionsPager.getChildAt(2) != null) {
                        View v1 = questionsPager.getChildAt(2);
                        v1.setScaleY(0.9f);
                        v1.setScaleX(0.9f);
                    }
                }
            }
        };
        questionsPager.addOnLayoutChangeListener(layoutListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset on every resume so returning to the screen can load more after an earlier empty
        // batch.
        exhausted = false;
        if(null != questionId && 0 != questionId && !questionRequested) {
            // A specific question was requested: load it first.
            questionRequested = true;
            // loadQuestion goes on to loadQuestions itself, whatever the outcome, so the regular
            // batch still follows.
            loadQuestion(questionId, new WeakReference<DiscoveryQuestionsFragment>(DiscoveryQuestionsFragment.this));
        } else {
            loadQuestions(locationProvider.getLocation(), new WeakReference<DiscoveryQuestionsFragment>(DiscoveryQuestionsFragment.this));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // questionId is stored so onCreate can restore it after recreation, ahead of the argument
        // value.
        if(null != questionId) {
            bundle.putLong(AppConstants.REMOTE_DISCOVERY_QUESTION_ID_KEY, questionId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request code 0 is the share intent started in onShare. Finishing it advances to the
            // next question.
            case 0: {
                try {
                    scrollToNext();
                } catch (Exception e) {
                    Logger.logException(e, "Error popping question");
                }
                break;
            }
        }
    }

    private void scrollToNext() {
        // Undoes the hiding done by onVote and lifts any suppression, so the next vote can
        // advance.
        addButton.setVisibility(View.VISIBLE);
        suppressAdvance = false;
        if(questionsPager.getAdapter().getItemCount() > 0) {
            try {
                // Position 1 is always the next question, because the one on screen is kept at
                // position 0 and removed after each page change.
                questionsPager.smoothScrollToPosition(1);
            } catch (Exception e) {
                // If the scroll throws, the error is logged and the pager is made visible with the
                // empty hint hidden.
                Logger.logException(e, e.getMessage());
                noItemsHint.setVisibility(View.GONE);
                questionsPager.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        // Fewer than five queued questions triggers a prefetch, unless the server has run out or a
        // request is already pending. The spinner is shown only when nothing is left to display.
        if(questionsPager.getAdapter().getItemCount() < 5 && !exhausted && !loadingQuestions) {
            if(questionsPager.getAdapter().getItemCount() == 0) {
                showLoading();
            }

            loadQuestions(locationProvider.getLocation(),  new WeakReference<DiscoveryQuestionsFragment>(DiscoveryQuestionsFragment.this));
        }

        // With at least two items, the page just left is still item 0. The item at newPosition is
        // the one now shown, and the add-question tooltip appears when that item is not an intro
        // walkthrough.
        if(questionsPager.getAdapter().getItemCount() > 1) {
            DiscoveryQuestion topQuestion = ((DiscoveryAdapter) questionsPager.getAdapter()).getItem(newPosition);
            if (topQuestion != null) {
                boolean isIntro = topQuestion.getIsIntroWalkthrough();
                if(!isIntro) {
                    showTutorial(DiscoveryQuestionsFragment.this);
                }
                // The page left (always item 0) is reviewed as SKIP unless its id is the one last
                // voted on.
                DiscoveryQuestion leftQuestion = ((DiscoveryAdapter) questionsPager.getAdapter()).getFirstItem();
                if(null == shownRemoteId || !shownRemoteId.equals(leftQuestion.getRemoteId())) {
                    sendReview(leftQuestion, PaymentSplit.SKIP);
                    try {
                        AnalyticsTracker.getInstance().trackEvent("MixpanelEventQuestionReviewSkip");
                    } catch(Exception ex) {
                    }
                }
                ArrayList<DiscoveryItemResponse> currentResponseSet = new ArrayList<DiscoveryItemResponse>();

            }

        }
        // Removing the page just left keeps the on-screen question at position 0 for scrollToNext,
        // getCurrentQuestion and the report flow.
        if(questionsPager.getAdapter().getItemCount() > 0) {
            ((DiscoveryAdapter) questionsPager.getAdapter()).removeItem(0);
        }

        // Once the queue is empty, the pager is hidden and the no-items hint is shown.
        if(questionsPager.getAdapter().getItemCount() == 0) {
            updateEmptyState();
        }
    }

    /**
     * Static and given the fragment explicitly so load callbacks can call it with the instance
     * taken from a weak reference. It does nothing if the fragment has no activity.
     */
    private static void showTutorial(DiscoveryQuestionsFragment context) {
        if(context.getActivity() != null) {
            try {
                // singleUse with a fixed key lets the library show this tooltip only once, even
                // though several paths call it. Any failure is logged instead of thrown.
                MaterialShowcaseView.Builder seqAlertBuilder = new MaterialShowcaseView.Builder(context.getActivity());

                seqAlertBuilder
                        .setTarget(context.addButton)
                        .setDismissText(context.getActivity().getString(R.string.tool_tip_dismiss))
                        .setContentText(context.getActivity().getString(R.string.add_question_tool_tip_description))
                        .setContentTextColor(context.getActivity().getResources().getColor(R.color.white))
                        .setDismissOnTouch(true)
                        .setMaskColour(context.getActivity().getResources().getColor(R.color.trove_green))
                        .setDelay(2000)
                        .singleUse("tool_tip_add_question")
                        .show();
            } catch(Exception ex) {
                Logger.logException(ex, "Error showing discovery tutorial");
            }
        }

    }

    /**
     * Returns the adapter's first item, which is the question on screen under the queue order.
     */
    public DiscoveryQuestion getCurrentQuestion() {
        DiscoveryQuestion current = ((DiscoveryAdapter)questionsPager.getAdapter()).getFirstItem();
        return current;
    }

    /**
     * Static so the pending request holds only a weak reference, and callbacks do nothing once the
     * fragment has been collected.
     */
    private static void loadQuestions(Location location,  final WeakReference<DiscoveryQuestionsFragment> reference){
        Location workingLocation = location;
        // Without a location fix, a location built from DefaultLocation's coordinates is used, so
        // a request is always sent.
        if(workingLocation == null) {
            workingLocation = new Location("SanFrancisco");
            workingLocation.setLatitude(DefaultLocation.defaultLatitude);
            workingLocation.setLongitude(DefaultLocation.defaultLongitude);
        }
        reference.get().loadingQuestions = true;
        // The batch size comes from LimitsConfig, and the adapter's current item count is passed
        // along with it.
        TroveApplication.getInstance().getWebComponent().getDiscoveryWebService().requestDiscoveryQuestions(workingLocation,  LimitsConfig.discoveryBatchSize, reference.get().questionsPager.getAdapter().getItemCount(), new Response.Listener<List<DiscoveryQuestion>>() {

            @Override
            public void onResponse(List<DiscoveryQuestion> remote) {
                onQuestionsLoaded(remote);
            }

            public void onQuestionsLoaded(List<DiscoveryQuestion> remote) {

                DiscoveryQuestionsFragment context = reference.get();
                if(context != null) {
                    context.loadingQuestions = false;
                    context.hideLoading();
                    // A null or empty batch marks the source exhausted. A non-empty batch is
                    // appended and may trigger the tooltip. Either way the empty state is
                    // refreshed.
                    if (remote == null || remote.size() == 0) {
                        context.exhausted = true;
                    } else {
                        ((DiscoveryAdapter) context.questionsPager.getAdapter()).addItems(remote);
                        if (!remote.get(0).getIsIntroWalkthrough()) {
                            showTutorial(context);
                        }
                    }
                    context.updateEmptyState();
                }
            }

        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DiscoveryQuestionsFragment context = reference.get();
                if(context != null) {
                    // On error the loading flag is cleared without setting exhausted, so a later
                    // page change can retry.
                    context.loadingQuestions = false;
                    context.hideLoading();
                    context.updateEmptyState();
                }
            }
        });
    }


    /**
     * The requested question is placed at the front of the queue. Whether it arrives, comes back
     * null or fails, a regular batch is requested next.
     */
    private static void loadQuestion(Long questionId, final WeakReference<DiscoveryQuestionsFragment> reference){
        TroveApplication.getInstance().getWebComponent().getDiscoveryWebService().requestDiscoveryQuestion(questionId, new Response.Listener<DiscoveryQuestion>() {

            @Override
            public void onResponse(DiscoveryQuestion remote) {
                onQuestionLoaded(remote);
            }

            public void onQuestionLoaded(DiscoveryQuestion remote) {
                DiscoveryQuestionsFragment context = reference.get();
                if(context != null && remote != null) {
                    ((DiscoveryAdapter) context.questionsPager.getAdapter()).insertItem(0, remote);
                    context.hideLoading();
                    loadQuestions(context.locationProvider.getLocation(), new WeakReference<DiscoveryQuestionsFragment>(context));
                } else if(context != null) {
                    loadQuestions(context.locationProvider.getLocation(), new WeakReference<DiscoveryQuestionsFragment>(context));
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DiscoveryQuestionsFragment context = reference.get();
                if(context != null) {
                    loadQuestions(context.locationProvider.getLocation(), new WeakReference<DiscoveryQuestionsFragment>(context));
                }
            }
        });
    }


    /**
     * Shows the empty hint and hides the pager only when nothing is queued, and the tooltip is
     * also attempted then. Otherwise the hint is hidden and the pager shown.
     */
    private void updateEmptyState() {
        if(questionsPager.getAdapter().getItemCount() == 0) {
            noItemsHint.setVisibility(View.VISIBLE);
            questionsPager.setVisibility(View.INVISIBLE);
            showTutorial(DiscoveryQuestionsFragment.this);
        } else {
            noItemsHint.setVisibility(View.GONE);
            questionsPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one like per item of the question: index 0 gets direction FIRST and every later index
     * gets SECOND. An item is marked liked when its direction id equals the choice's id. For
     * example, voting FIRST on a two-item question likes item 0 and not item 1.
     */
    private void sendReview(DiscoveryQuestion item, PaymentSplit choice) {
        List<DiscoveryLike> items = new ArrayList<DiscoveryLike>();

        for(int i = 0; i < item.getItems().size(); i++) {
            DiscoveryLike like = new DiscoveryLike();
            like.setRemoteId(item.getItems().get(i).getRemoteId());
            like.setDirectionType(i==0?PaymentSplit.FIRST.getId():PaymentSplit.SECOND.getId());
            like.setLiked( like.getDirectionType().equals(choice.getId()));
            items.add(like);
        }
        submitReviews(items, new WeakReference<DiscoveryQuestionsFragment>(DiscoveryQuestionsFragment.this));
    }

    /**
     * Wraps the likes in a DiscoveryItemList and posts them. The fragment's state does not change
     * on either outcome.
     */
    private static void submitReviews(List<DiscoveryLike> items, final WeakReference<DiscoveryQuestionsFragment> reference){

        DiscoveryItemList itemList = new DiscoveryItemList();
        itemList.setItems(items);
        TroveApplication.getInstance().getWebComponent().getDiscoveryWebService().DiscoveryReviewDiscovery(itemList, new Response.Listener<DeleteResponse>() {

            @Override
            public void onResponse(DeleteResponse remote) {
                onReviewSubmitted(remote);
            }

            public void onReviewSubmitted(DeleteResponse remote) {
                DiscoveryQuestionsFragment context = reference.get();
                if(context != null && remote == null) {
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Null-checked because the indicator is assigned only once onCreateView has run.
     */
    public void showLoading() {
        if(loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if(loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }


}
