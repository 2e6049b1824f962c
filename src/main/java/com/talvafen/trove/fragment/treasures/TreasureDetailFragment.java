/*
 * Shows one listing's details and the single context-dependent action button that goes with them.
 * On each resume, a pull-to-refresh, a local-store load and a network request both run, and each
 * result is handed to bindTreasure under the same monitor. bindTreasure fills the shared treasure
 * field, then feeds the image pager, detail view group, map, chat button and offer controls. Only
 * a network result also runs updateNextButton, which sets step, and onNextStepClicked later reads
 * step to pick what a tap on the button does. Favorite taps change the UI at once and undo the
 * change if the server call fails.
 */
package com.talvafen.trove.fragment.treasures;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.activity.messaging.MessagesActivity;
import com.talvafen.trove.activity.offer.AddOfferActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.appstart.ComponentProvider;
import com.talvafen.trove.appstart.GoogleApiProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.CompleteOfferDialog;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.OfferStatus;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.data.ids.OffsetIdConverter;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.fragment.profile.ConfirmDialogFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.views.common.LockableScrollView;
import com.talvafen.trove.views.treasure.TreasureDetailViewGroup;
import com.talvafen.trove.web.treasure.TreasureReference;
import com.talvafen.trove.web.question.TreasureDetail;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;

/**
 * Class for displaying the details for a single treasure.
 *
 */
public class TreasureDetailFragment extends BusFragment implements GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback {
    /*
     * All of the steps this fragment represents. There is only one button that appears on the detail view. The text
     * of this button will change based on the state of the users relationship with the Treasure.
     */
    private enum Step {
        /**
         * Step stays UNKNOWN_STEP until updateNextButton assigns one. onNextStepClicked sends
         * UNKNOWN_STEP and ERROR_STEP to its default branch, so the button does nothing in those
         * states.
         */
        UNKNOWN_STEP,        // in cases where we can't tell what state we're in
        ERROR_STEP,          // in cases where the user can't do anything
        SELLING_DETAILS_STEP,// see selling details - show status of the transaction, items that are in play etc
        ADD_OFFER_STEP,      // make new offer - show add offer activity
        COMPLETE_OFFER_STEP, // an offer has been accepted and the user wants to complete it
        SETTLED_STEP         // offer completed, user wants to review buyer/seller
    };

    /**
     * Filled by bindTreasure. Its views holder also supplies the MapView and the offer action view
     * used below.
     */
    private TreasureDetailViewGroup detailView;
    /**
     * Read from the arguments and then overridden by saved state in onCreate. It is used for every
     * request, the app-index URI, reports and analytics.
     */
    private long treasureId;

    /**
     * The button's text and step are always assigned together in updateNextButton. The click
     * listener set in bindTreasure reads step at tap time.
     */
    private Button nextButton;
    private ViewGroup nextButtonFrame;
    private Step step;

    /**
     * Both load paths hold this monitor while calling bindTreasure, so a store result and a
     * network result are not bound at the same moment.
     */
    private final Boolean lock = false;

    /**
     * Stays null until the first successful bind. Most handlers return early while it is null.
     */
    private ListingDetails treasure;
    private ImagePagerAdapter imagesAdapter;
    private MapView mapView;
    /**
     * Static, so MapsInitializer runs once per process. If initialize throws, this stays false and
     * the next bind tries again.
     */
    private static boolean mapInitialized = false;
    /**
     * Cached only when onMapReady gets a listing with a location. After that, bindTreasure calls
     * onMapReady directly instead of requesting the map again.
     */
    private GoogleMap map;

    private View rootView;
    private TextView favoriteCountText;
    private ImageView favoriteIcon;

    private SwipeRefreshLayout swipeRefresh;
    private LockableScrollView scrollView;
    private ProgressBarCircularIndeterminate loadingIndicator;
    /**
     * Makes showTooltips run at most once per fragment instance, on the first bind where the chat
     * button is shown.
     */
    private boolean tooltipShown = false;
    private Button chatButton;
    /**
     * Set by toggleFavorite so that a bind landing after a tap keeps the user's choice instead of
     * the server's. It is cleared after a successful bind and in onResume, so the override covers
     * only the next bind.
     */
    private boolean favoriteChanged = false;
    private boolean favoriteValue = false;

    /**
     * Create a new instance of {@link TreasureDetailFragment}, initialized
     * to show the treasure with the given id.
     */
    public static TreasureDetailFragment newInstance(long treasureId) {
        // The id travels in the arguments bundle under the same key onCreate reads, so it survives
        // the fragment being recreated by the system.
        TreasureDetailFragment frag = new TreasureDetailFragment();

        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        frag.setArguments(args);

        return frag;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments give the first value. Saved state is checked afterwards and wins, using the
        // argument value as its default. If both are missing, treasureId stays 0.
        if (getArguments() != null) {
            treasureId = getArguments().getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
        }

        if (savedInstanceState != null) {
            treasureId = savedInstanceState.getLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        }

        // Reset on each creation. The button has no action until a network bind runs
        // updateNextButton.
        step = Step.UNKNOWN_STEP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_treasure_detail, container, false);

        detailView = (TreasureDetailViewGroup) rootView.findViewById(R.id.treasure_detail_view_group);

        scrollView = (LockableScrollView)rootView.findViewById(R.id.scroll);

        loadingIndicator = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.loading_progress_indicator);
        // The indicator stays visible until bindTreasure hides it, which happens both after a
        // successful bind and after a caught exception.
        showLoading();

        // Linking the seller profile image to their user profile
        View sellerProfileImage = detailView.findViewById(R.id.profile_image_view);
        // The listener is attached only if the layout contains the view. A tap before any data is
        // bound does nothing, because treasure is still null.
        if (sellerProfileImage != null) {
            sellerProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile intent carries both the seller id and the listing id.
                    if (treasure != null && treasure.getSeller() != null) {
                        Intent intent = UserProfileActivity.createIntent(treasure.getSeller().getRemoteId(), treasure.getRemoteId(), getActivity());
                        getActivity().startActivity(intent);
                    }
                }
            });
        }


        // Linking the seller profile name to their user profile
        View sellerProfileName = detailView.findViewById(R.id.profile_firstname_text_view);
        if (sellerProfileName != null) {
            sellerProfileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (treasure != null && treasure.getSeller() != null) {
                        Intent intent = UserProfileActivity.createIntent(treasure.getSeller().getRemoteId(), treasure.getRemoteId(), getActivity());
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        // Our report flag views
        ImageView reportIcon = (ImageView) detailView.findViewById(R.id.report_problem_icon);
        TextView reportText = (TextView) detailView.findViewById(R.id.report_problem_text);

        // One listener is shared by the report icon and the report text. Each tap builds a fresh
        // input field and dialog.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new field per tap, so text typed into a previous report dialog is never
                // carried over.
                final EditText input = new EditText(getActivity());
                input.setHint(TroveApplication.getAppContext().getString(R.string.report_item_hint));
                input.setHintTextColor(TroveApplication.getAppContext().getResources().getColor(R.color.secondary_text_default_material_light));
                input.setPadding(8, 8, 8, 8);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setTitle(TroveApplication.getAppContext().getString(R.string.report_item_title))
                        .setView(input)
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The report holds this listing's id and the typed text as
                                        // is, which may be empty.
                                        TreasureDetail flagItem = new TreasureDetail();
                                        flagItem.setRemoteId(treasureId);
                                        flagItem.setDetail(input.getText().toString());

                                        // No error listener is passed. Any response is cast to
                                        // DeleteResponse, and a success toast is shown without
                                        // looking at its contents.
                                        TroveApplication.getInstance().getWebComponent().getFlaggerWebService().requestFlagTreasure(flagItem, new Response.Listener() {
                                            @Override
                                            public void onResponse(Object response) {
                                                handleFlagResponse((DeleteResponse) response);
                                            }
                                            public void handleFlagResponse(DeleteResponse response) {
                                                Toast.makeText(TroveApplication.getAppContext(), TroveApplication.getAppContext().getString(R.string.report_item_success), Toast.LENGTH_SHORT).show();
                                            }
                                        }, null);

                                        // Dismissed right after the request is queued, without
                                        // waiting for the server to answer.
                                        dialog.dismiss();
                                    }
                                });
                alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        };

        reportIcon.setOnClickListener(clickListener);
        reportText.setOnClickListener(clickListener);

        chatButton = (Button) rootView.findViewById(R.id.chat_button);
        nextButton = (Button) rootView.findViewById(R.id.next_button);
        nextButtonFrame = (ViewGroup) rootView.findViewById(R.id.next_button_frame);

        // A MapView needs its host's lifecycle calls forwarded to it. This forwards onCreate, and
        // onResume, onPause, onDestroy, onSaveInstanceState and onLowMemory do the rest. Only this
        // call is wrapped, so a failure here is logged and view creation carries on.
        mapView = detailView.views.mapView;
        try {
            if (mapView != null) mapView.onCreate(savedInstanceState);
        } catch (Exception e) {
            Logger.logException(e, "Error map onCreate", savedInstanceState);
        }

        favoriteIcon = (ImageView) detailView.findViewById(R.id.treasure_favorite_icon_image_view);
        favoriteCountText = (TextView) detailView.findViewById(R.id.treasure_favorite_count_text_view);
        // All favorite logic, including the optimistic count change and rollback, lives in
        // toggleFavorite.
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite();
            }
        });

        // Set up the 'pull to refresh' code
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh runs both the store load and the network load again. The spinner
                    // is switched off in bindTreasure.
                    fetchTreasureDetail(treasureId, TreasureDetailFragment.this);
                }
            });
        }

        // Setting up the images adapter for the view pager
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.images_view_pager);
        imagesAdapter = new ImagePagerAdapter(getActivity());

        if (viewPager != null) {
            viewPager.setAdapter(imagesAdapter);

            // disable state saving for the pager
            viewPager.setSaveEnabled(false);
        }

        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        // The circle indicator follows the pager's pages and swipes.
        indicator.setViewPager(viewPager);

        return rootView;
    }

    /**
     * Static, taking the fragment as a parameter. The local-store load starts first, then the
     * network request. The Volley listener holds only a WeakReference, so a pending request does
     * not keep a closed fragment in memory, and a result arriving after collection is dropped.
     * Network results bind with attemptedForceUpdate true.
     */
    private static void fetchTreasureDetail(final Long treasureId, TreasureDetailFragment fragment) {
        loadTreasureDetailInBackground(treasureId, fragment);
        final WeakReference<TreasureDetailFragment> ref = new WeakReference<>(fragment);

        TroveApplication.getInstance().getWebComponent().getTreasureWebService().requestTreasureDetail(treasureId,new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The response is cast unchecked to ListingDetails.
                onDetailLoaded((ListingDetails) response);
            }

            public void onDetailLoaded(ListingDetails treasure) {
                TreasureDetailFragment owner = ref.get();

                if(owner != null) {
                    synchronized (owner.lock) {
                        // Binds under the monitor. The network result always replaces whatever the
                        // store load put in place.
                        bindTreasure(treasure, owner, true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored. Whatever the store load bound stays on screen.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


    }

    /**
     * Runs the local-store read off the main thread through AsyncDataTask, which keeps the
     * fragment as its owner. The result is bound with attemptedForceUpdate false, so it fills the
     * views but does not set step or start the index action.
     */
    private static void loadTreasureDetailInBackground(final Long treasureId, TreasureDetailFragment fragment) {
        AsyncDataTask<TreasureDetailFragment, ListingDetails> task = new AsyncDataTask<TreasureDetailFragment, ListingDetails>(fragment) {
            @Override
            protected void onResult(ListingDetails data) {
                // check to make sure we actually got some data to update the fragment
                if(data != null) {
                    // getOwner can return null once the fragment is gone, and the result is then
                    // discarded.
                    TreasureDetailFragment owner = (TreasureDetailFragment) getOwner();
                    if (owner != null) {

                        synchronized (owner.lock) {

                            // Binds only if nothing is bound yet. If the network result arrived
                            // first, the stored copy never overwrites it.
                            if (owner.treasure == null) {
                                // Only set if we don't have anything ...
                                bindTreasure(data, owner, false);
                            }
                        }
                    }
                }
            }

            @Override
            protected ListingDetails loadInBackground() {
                // Runs on the background thread.
                return fetchDetail();
            }

            protected ListingDetails fetchDetail() {
                return TroveApplication.getInstance().getDataComponent().getTreasureService().getTreasureDetail(treasureId, true);
            }
        };

        // The task takes no parameters, so an empty array is passed.
        Void[] params = new Void[0];
        // When the task is an AsyncTask, it is started through the instrumentation wrapper, which
        // runs it the same way while recording timing. Otherwise it is executed directly.
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }

    /**
     * Static synchronized, so binds for all instances run one at a time. It first drops results
     * the screen cannot show: no fragment, no activity, a finishing activity, a destroyed activity
     * (checked only on API 17+, where isDestroyed exists) or a paused BaseActivity. Dropped
     * results are not queued. The next onResume fetches again.
     */
    public synchronized static void bindTreasure(ListingDetails treasure, final TreasureDetailFragment fragment, boolean attemptedForceUpdate) {
        if (fragment == null) return;
        final Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return;
        }
        if (activity instanceof BaseActivity) {
            if (((BaseActivity) activity).isPaused()) return;
        }

        // if the favorite icon was changed in the UI, then keep the state for the favorite
        if (fragment.favoriteChanged) {
            // Puts the locally toggled favorite state over the server value. Example: the user
            // favorites the item while a fetch is in flight that still reports false, and the bind
            // shows true.
            treasure.favorite = fragment.favoriteValue;
        }

        fragment.treasure = treasure;

        // Any exception below is logged and the loading indicator is hidden. Later steps, such as
        // the chat button or the next-button listener, may then be left as they were.
        try {
            fragment.imagesAdapter.setImages(fragment.treasure.getImages());
            fragment.detailView.bind(fragment.treasure);

            if (!mapInitialized) {
                try {
                    MapsInitializer.initialize(TroveApplication.getAppContext());
                    mapInitialized = true;
                } catch (Exception e) {
                    Logger.logException(e, "Map Initialization error");
                }
            }

            // A cached map gets its camera moved directly. Otherwise getMapAsync calls back
            // onMapReady, which caches the map.
            if (fragment.map != null) {
                fragment.onMapReady(fragment.map);
            } else {
                fragment.mapView.getMapAsync(fragment);
            }

            // Only network binds recompute the step. After a store-only bind, step stays
            // UNKNOWN_STEP, and taps do nothing until the network result arrives.
            if (attemptedForceUpdate) {
                fragment.updateNextButton();
            }

            // Needs treasure to be non-null, which the assignment above guarantees.
            fragment.setupOfferControls();

            // Re-set on every bind. It dispatches on whatever step holds when the button is
            // tapped.
            fragment.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onNextStepClicked();
                }
            });

            // The current user's id comes from the settings store and decides whether this is the
            // viewer's own listing.
            Long currentUserId = TroveApplication.getInstance().getDataComponent().getSettingsStore().getRemoteUserId();

            // Don't show message button if it's your own
            if (treasure.hasSellerProfile() && treasure.getSeller().getRemoteId() == (long) currentUserId) {
                fragment.chatButton.setVisibility(View.GONE);
                fragment.chatButton.setClickable(false);
            } else if (treasure.hasSellerProfile()) {
                // Go to messages directly
                fragment.chatButton.setVisibility(View.VISIBLE);
                fragment.chatButton.setClickable(true);
                // Opens messaging with the listing and the seller. Analytics runs after the
                // activity starts, and its failures are swallowed so they cannot block messaging.
                fragment.chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = MessagesActivity.createIntent(fragment.treasureId, fragment.treasure.getSeller().getRemoteId(), activity);
                        activity.startActivity(intent);
                        try {
                            EventProperties props = new EventProperties();
                            props.put("treasure_id", fragment.treasureId);
                            props.put("user_id",fragment.treasure.getSeller().getRemoteId());
                            AnalyticsTracker.getInstance().trackEventWithProperties("MessageUserFromTreasure", props);
                        } catch (Exception e) {}
                    }
                });

                // Tooltips are offered only when the chat button is visible, because the first
                // tooltip targets it.
                if (!fragment.tooltipShown) {
                    fragment.tooltipShown = true;
                    showTooltips(fragment);
                }
            }

            // Stops the pull-to-refresh spinner once a bind succeeds.
            if (fragment.swipeRefresh != null) {
                fragment.swipeRefresh.setRefreshing(false);
            }

            // The index view action needs a loaded listing. onConnected covers the case where the
            // client connects after this bind.
            if (attemptedForceUpdate) {
                fragment.startViewAction();
            }

            fragment.hideLoading();
            // Cleared only after a successful bind, so a bind that throws keeps the local favorite
            // override for the next attempt.
            fragment.favoriteChanged = false;
            // Runs on every successful bind. A store bind followed by a network bind records two
            // product views.
            AnalyticsTracker.getInstance().trackProductView(fragment.getActivity(), treasure.getRemoteId(), treasure.name, treasure.categoryId, "detail");
        } catch (Exception e) {
            Logger.logException(e, "Treasure Detail Loading");
            fragment.hideLoading();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // When the client connects after the listing was bound, this starts the view action.
        // startViewAction returns if nothing is bound yet.
        startViewAction();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void startViewAction() {
        // The host activity must implement GoogleApiProvider, or this cast throws. The action
        // starts only with a connected client and a loaded listing.
        GoogleApiClient appIndexApiClient = ((GoogleApiProvider)getActivity()).getApiClient();

        if (appIndexApiClient == null) return;
        if (!appIndexApiClient.isConnected()) return;
        if (treasure == null) return;

        AppIndex.AppIndexApi.start(appIndexApiClient, buildIndexAction("http://schema.org/ViewAction"));
    }

    /**
     * Same guards as startViewAction, but with the bookmark action type. toggleFavorite calls it
     * when an item is favorited.
     */
    private void startBookmarkAction() {
        // only start the bookmark action if the app index client is connected
        GoogleApiClient appIndexApiClient = ((GoogleApiProvider)getActivity()).getApiClient();

        if (appIndexApiClient == null) return;
        if (!appIndexApiClient.isConnected()) return;
        if (treasure == null) return;

        AppIndex.AppIndexApi.start(appIndexApiClient, buildIndexAction("http://schema.org/BookmarkAction"));
    }

    /**
     * Builds the index action from the encoded id and the site's treasure path. The app and web
     * URIs are the same string. The title is the long app name plus " - " and the listing name
     * when one is loaded, so an action ended in onStop or toggleFavorite is built again from the
     * same inputs.
     */
    private Action buildIndexAction(String actionType) {
        String encodedId = OffsetIdConverter.encodeId(treasureId);

        Uri appUri = Uri.parse(AppConstants.WEBSITE_URL + "/treasure/" + encodedId);
        Uri webUri = Uri.parse(AppConstants.WEBSITE_URL + "/treasure/" + encodedId);

        String title = getString(R.string.app_name_long);
        if (treasure != null) {
            title = title + " - " + treasure.name;
        }

        return Action.newAction(actionType, title, webUri, appUri);
    }

    /**
     * Wires the offer-related views from the current buyingOffer. Listeners are only added here,
     * never removed.
     */
    public void setupOfferControls() {
        View cancelButton = rootView.findViewById(R.id.offer_cancel_button);

        // setup the cancel button
        if (cancelButton != null) {
            // Any offer state wires the cancel listener. showCancelOfferDialog itself ignores
            // states other than ACCEPTED and ACTIVE.
            if (treasure.buyingOffer != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelOfferDialog();
                    }
                });
            }

            // Only an accepted offer makes the offer action view open turn-by-turn navigation to
            // the item.
            if (treasure.buyingOffer != null && treasure.buyingOffer.getState().equals(OfferStatus.ACCEPTED)) {
                /*
                 * ----- ACCEPTED OFFERS -------
                 *
                 * Note: in this case we are redirecting user to Google Maps
                 */
                detailView.views.offerActionView.setClickable(true);
                detailView.views.offerActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trigger navigation in Google Maps
                        Uri uri = Uri.parse("google.navigation:q=" + treasure.getLocation().getLat() + "," + treasure.getLocation().getLng());
                        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Limits the intent to the Google Maps app package instead of letting the
                        // system choose a handler.
                        navigationIntent.setPackage("com.google.android.apps.maps");
                        startActivity(navigationIntent);
                    }
                });
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Returns before caching the map when there is no listing or location yet, so the next
        // bind requests the map again with getMapAsync.
        if(treasure == null || treasure.getLocation() == null || googleMap == null) return;
        map = googleMap;
        // From here on the map is cached. Missing coordinates leave the camera where it was.
        if(treasure.getLocation().getLat() == null || treasure.getLocation().getLng() == null) return;
        try {
            // Centers on the item at zoom level 16.
            CameraUpdate locationTo = CameraUpdateFactory.newLatLngZoom(new LatLng(treasure.getLocation().getLat(), treasure.getLocation().getLng()), 16.0F);
            UiSettings uiSettings = googleMap.getUiSettings();

            // Hides the map toolbar overlay.
            uiSettings.setMapToolbarEnabled(false);

            // setMyLocationEnabled needs location permission. If it throws, the exception is
            // logged and the camera move after it does not run.
            googleMap.setMyLocationEnabled(true);
            googleMap.moveCamera(locationTo);
        } catch (Exception e) {
            Logger.logException(e, "Treasure Map Error");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Forwards the resume to the MapView.
        mapView.onResume();
        // Any pending favorite override is dropped, so the server value wins on the fetch below.
        favoriteChanged = false;

        // Fetches on every resume, so coming back from the offer, messaging or selling screens
        // refreshes the button and the offer controls.
        fetchTreasureDetail(treasureId, this);
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment's own pause.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Ends the view action started by startViewAction or onConnected. Only a null client is
        // checked here.
        GoogleApiClient appIndexApiClient = ((GoogleApiProvider)getActivity()).getApiClient();
        if (appIndexApiClient != null) {
            AppIndex.AppIndexApi.end(appIndexApiClient, buildIndexAction("http://schema.org/ViewAction"));
        }

        // Clears map overlays and turns off the my-location layer while stopped. onMapReady turns
        // it back on at the next bind.
        if (map != null) {
            map.clear();
            map.setMyLocationEnabled(false);
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Lets the MapView save its own state into the same bundle.
        mapView.onSaveInstanceState(bundle);
        // Saves the id so onCreate restores this listing after recreation.
        bundle.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    /*
     * Shows the tutorial tool tips for the chat button and the next button.
     */
    private static void showTooltips(final TreasureDetailFragment fragment) {
        try {
            // The showcase library tracks this sequence by its id, so hasFired below reports
            // whether it has already been shown.
            final MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(fragment.getActivity(), "tool_tip_treasure_detail_sequence");

            sequence.setConfig(new ShowcaseConfig());

            MaterialShowcaseView chatToolTip = new MaterialShowcaseView.Builder(fragment.getActivity())
                    .setTarget(fragment.chatButton)
                    .setDismissText(fragment.getActivity().getString(R.string.tool_tip_dismiss))
                    .setContentText(fragment.getActivity().getString(R.string.treasure_detail_message_tool_tip_description))
                    .setContentTextColor(fragment.getActivity().getResources().getColor(R.color.white))
                    .setDismissOnTouch(true)
                    .setMaskColour(fragment.getActivity().getResources().getColor(R.color.trove_green))
                    .build();

            // The chat tooltip comes first. It uses the default config with a green mask.
            sequence.addSequenceItem(chatToolTip);

            // The second tooltip targets the next button with a circle of radius 200.
            MaterialShowcaseView orderToolTip = new MaterialShowcaseView.Builder(fragment.getActivity())
                    .setTarget(fragment.nextButton)
                    .setDismissText(fragment.getActivity().getString(R.string.tool_tip_dismiss))
                    .setContentText(fragment.getActivity().getString(R.string.treasure_detail_next_button_tool_tip_description))
                    .setContentTextColor(fragment.getActivity().getResources().getColor(R.color.white))
                    .setDismissOnTouch(true)
                    .setMaskColour(fragment.getActivity().getResources().getColor(R.color.trove_green))
                    .setShape(new CircleShape(200))
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                            // Scrolling is locked below while the tutorial runs. Dismissing the
                            // last tooltip unlocks it.
                            fragment.scrollView.setScrollingEnabled(true);
                        }
                    })
                    .build();

            sequence.addSequenceItem(orderToolTip);

            // Only a first run locks scrolling and moves the view to 20 px below the chat button's
            // bottom edge, so both targets are in place.
            if (!sequence.hasFired()) {
                fragment.scrollView.setScrollingEnabled(false);
                fragment.scrollView.scrollTo(0, fragment.chatButton.getBottom() + 20);
            }

            // Starts the sequence 250 ms later, after the scroll above has had time to apply.
            fragment.scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sequence.start();
                }
            }, 250);
        } catch (Exception e) {
            Logger.logException(e, "Error showing tutorial");
        }
    }

    private void showNextButton() {
        // The button may not exist yet, so this returns quietly.
        if (nextButton == null || nextButtonFrame == null) return;

        Animation animationSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

        // Clears any running animation first, so repeated calls restart the slide-up from the
        // beginning.
        nextButtonFrame.clearAnimation();
        nextButtonFrame.startAnimation(animationSlideUp);
        nextButtonFrame.setVisibility(View.VISIBLE);
    }

    /**
     * updateNextButton
     *
     * Uses the user's relationship with the loaded treasure to determine which
     * button step should be displayed
     */
    public void updateNextButton() {
        // Without a listing the state is ERROR_STEP, and taps do nothing.
        if (treasure == null) {
            // in case we have no treasure, the user can't do anything
            this.step = Step.ERROR_STEP;
            nextButton.setCompoundDrawables(null, null, null, null);
        } else {
            // The user id is fetched through the application, which must implement
            // ComponentProvider.
            Long currentUserId = ((ComponentProvider) getActivity().getApplication()).getDataComponent().getSettingsStore().getRemoteUserId();
            // With no seller profile, step and button are left unchanged.
            if (treasure.hasSellerProfile()) {
                // in case the user is viewing their own treasure, the next button click should show the
                // sellingDetails screen
                if (currentUserId.equals(treasure.getSeller().getRemoteId())) {
                    nextButton.setText(R.string.see_selling_details);
                    showNextButton();
                    this.step = Step.SELLING_DETAILS_STEP;
                    nextButton.setCompoundDrawables(null, null, null, null);
                } else {
                    // In case the user is viewing a treasure they've made an offer on.
                    if (treasure.buyingOffer != null && treasure.buyingOffer.getBidderProfile().getRemoteId().equals(currentUserId)) {
                        // in case the item is deleted or censored, hide the next button
                        switch (treasure.sellingState.getState()) {
                            case DELETED:
                                // The frame is still shown, but the button inside it is hidden.
                                nextButton.setVisibility(View.GONE);
                                nextButton.setCompoundDrawables(null, null, null, null);
                                this.step = Step.ERROR_STEP;
                                showNextButton();
                                break;
                            case CENSORED:
                                nextButton.setVisibility(View.GONE);
                                nextButton.setCompoundDrawables(null, null, null, null);
                                this.step = Step.ERROR_STEP;
                                showNextButton();
                                break;
                            default:
                                switch (treasure.buyingOffer.getState()) {
                                    case ACCEPTED:
                                        // An accepted offer's text depends on the payment type:
                                        // credit card or cash. Either way, the step is
                                        // COMPLETE_OFFER_STEP.
                                        if (treasure.buyingOffer != null && treasure.buyingOffer.getPaymentType().equals(PaymentMethod.CREDIT_CARD)) {
                                            nextButton.setText(getString(R.string.complete_offer_credit));
                                        } else {
                                            nextButton.setText(getString(R.string.complete_offer_cash));
                                        }
                                        this.step = Step.COMPLETE_OFFER_STEP;
                                        showNextButton();
                                        nextButton.setCompoundDrawables(null, null, null, null);
                                        break;
                                    case ACTIVE:
                                        // ACTIVE, DECLINED_BY_SELLER and EXPIRED all show update
                                        // offer and lead to the add-offer screen.
                                        nextButton.setText(R.string.update_offer);
                                        this.step = Step.ADD_OFFER_STEP;
                                        showNextButton();
                                        break;
                                    case SETTLED:
                                        // A settled offer shows review user, and a tap opens the
                                        // confirm dialog.
                                        nextButton.setText(R.string.review_user);
                                        this.step = Step.SETTLED_STEP;
                                        showNextButton();
                                        nextButton.setCompoundDrawables(null, null, null, null);
                                        break;
                                    case DECLINED_BY_SELLER:
                                        nextButton.setText(R.string.update_offer);
                                        this.step = Step.ADD_OFFER_STEP;
                                        showNextButton();
                                        nextButton.setCompoundDrawables(null, null, null, null);
                                        break;
                                    case EXPIRED:
                                        nextButton.setText(R.string.update_offer);
                                        this.step = Step.ADD_OFFER_STEP;
                                        showNextButton();
                                        nextButton.setCompoundDrawables(null, null, null, null);
                                        break;
                                    default:
                                        // Any other offer state falls back to a new offer.
                                        nextButton.setText(R.string.make_new_offer);
                                        showNextButton();
                                        this.step = Step.ADD_OFFER_STEP;
                                        break;
                                }
                                break;
                        }
                    } else {
                        nextButton.setText(R.string.make_new_offer);
                        showNextButton();
                        this.step = Step.ADD_OFFER_STEP;
                    }
                }
            }
        }
    }

    public void onNextStepClicked() {
        // Nothing is dispatched until a listing is bound.
        if (treasure == null) return;

        switch (this.step) {
            case SELLING_DETAILS_STEP:
                Intent intent = new Intent(getActivity(), SellingDetailsActivity.class);
                // The selling screen gets the listing's remote id under the shared id key.
                intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasure.getRemoteId());

                getActivity().startActivity(intent);
                break;
            case COMPLETE_OFFER_STEP:
                // Completing an accepted offer is handled by the complete-offer dialog.
                openTreasureActions();
                break;
            case ADD_OFFER_STEP:
                try {
                    // Analytics failures are logged and do not stop the offer screen from opening.
                    EventProperties props = new EventProperties();
                    props.put("seller_id", treasure.getSeller().getRemoteId());
                    props.put("treasure_id", treasureId);
                    AnalyticsTracker.getInstance().trackEventWithProperties("MixpanelEventNewOfferStart", props);
                    EventProperties peopleProperties = new EventProperties();
                    peopleProperties.put("add_offer_first_start_date", DateTime.now().toDate());
                    AnalyticsTracker.getInstance().setPeopleOnce(peopleProperties);
                } catch (Exception e) {
                    Logger.info("");
                }

                // The offer screen is built with the application context and this listing's id.
                startActivity(AddOfferActivity.createIntent(treasureId, getActivity().getApplicationContext()));
                break;
            case SETTLED_STEP:
                // The host must be a BaseActivity, since its support fragment manager is
                // used.
                ConfirmDialogFragment.newInstance(treasure.getRemoteId(), treasure.getSeller().getDisplayName())
                        .show(((BaseActivity)getActivity()).getSupportFragmentManager(), ConfirmDialogFragment.TAG);
                break;
            default:
                break;
        }
    }

    public void showCancelOfferDialog() {
        String message = "";
        String title = "";

        // Needs buyingOffer to be non-null, which is true because setupOfferControls wires the
        // cancel button only then. Only ACCEPTED and ACTIVE offers show a dialog.
        switch (treasure.buyingOffer.getState()) {
            // Only accepted or active offers can be cancelled
            case ACCEPTED:
                title = getString(R.string.cancel_purchase_accepted_confirmation_title);
                message = getString(R.string.cancel_purchase_accepted_confirmation_message);
                break;
            case ACTIVE:
                title = getString(R.string.cancel_purchase_active_confirmation_title);
                message = getString(R.string.cancel_purchase_active_confirmation_message);
                break;
            default:
                return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(message).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            EventProperties props = new EventProperties();
                            props.put("offer_id", treasure.buyingOffer.getRemoteId());
                            AnalyticsTracker.getInstance().trackEventWithProperties("MixpanelEventFlowOfferCanceledByBuyer", props);
                        } catch (Exception e) {
                            // silently fail
                        }

                        // The state is read again when OK is tapped, and it picks which cancel
                        // call is made.
                        switch(treasure.buyingOffer.getState()) {
                            case ACCEPTED:
                                // Cancelling an accepted offer uses its own call. Both branches
                                // only show a toast, and the screen updates on the next resume or
                                // refresh.
                                TroveApplication.getInstance().getWebComponent().getOfferWebService().requestCancelAcceptedOffer(treasure.buyingOffer.getRemoteId(), 1L, new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        Toast.makeText(TroveApplication.getAppContext(), R.string.cancelled, Toast.LENGTH_LONG).show();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(TroveApplication.getAppContext(), R.string.error_contact_trove, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                            case ACTIVE:
                                // cancel existing offer
                                TroveApplication application = (TroveApplication) getActivity().getApplication();
                                application.getWebComponent().getOfferWebService().requestCancelActiveOffer(treasure.buyingOffer.getRemoteId(), new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        handleCancelResponse((DeleteResponse) response);
                                    }

                                    public void handleCancelResponse(DeleteResponse response) {
                                        Toast.makeText(TroveApplication.getAppContext(), R.string.cancelled, Toast.LENGTH_LONG).show();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(TroveApplication.getAppContext(), R.string.error_contact_trove, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                            default:
                                // Returns without dismissing. The dialog's built-in button
                                // handling still closes it.
                                return;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.never_mind,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void openTreasureActions() {
        // Passes the current listing and a null third argument to the complete-offer dialog.
        CompleteOfferDialog.showCompleteOfferDialog(getActivity(), treasure,null);
    }

    /*
     * Handle when the treasure is favorited or unfavorited. This method will also make the appropriate
     * changes to the server data storage.
     */
    private void toggleFavorite() {
        // Changes the UI first and rolls back if the server call fails. favoriteValue holds the
        // new state so a bind landing in the meantime keeps it. Example: a favorited item with a
        // count of 5 drops to 4 at once, and a failed remove request restores 5.
        if (treasure == null) return;

        favoriteChanged = true;
        favoriteValue = !treasure.favorite;
        // if favorited, unfavorite on the server
        if (treasure.favorite) {
            treasure.decrementFavorite();
            // reset the UI
            detailView.bindFavorite(treasure);

            // unfavorite on the server
            ((ComponentProvider) getActivity()).getWebComponent().getFavoriteWebService().requestRemoveFavorite(treasure.getRemoteId(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // even if the call succeeds, no need to re-bindFavorite again
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // increment favorite back and re-bind
                    treasure.incrementFavorite();
                    detailView.bindFavorite(treasure);
                }
            });

            // end the bookmark action if the app index client is available
            GoogleApiClient appIndexApiClient = ((GoogleApiProvider)getActivity()).getApiClient();
            if (appIndexApiClient != null) {
                AppIndex.AppIndexApi.end(appIndexApiClient, buildIndexAction("http://schema.org/BookmarkAction"));
            }
        } else {
            treasure.incrementFavorite();
            // reset the UI
            detailView.bindFavorite(treasure);

            // The add request sends a reference holding the treasure id.
            TreasureReference reference = new TreasureReference();
            reference.treasureId = treasure.treasureId;

            // favorite on the server
            favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_pink_48dp));
            ((ComponentProvider) getActivity()).getWebComponent().getFavoriteWebService().requestAddFavorite(reference, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // even if the call succeeds, no need to re-bindFavorite again
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // decrement the favorite count
                    treasure.decrementFavorite();
                    // re-bindFavorite favorite back so the user won't see the change
                    detailView.bindFavorite(treasure);
                }
            });

            // Starts the bookmark index action if the client is connected and a listing is loaded.
            startBookmarkAction();
        }
    }

    @Override
    public void onEventMainThread(LoginRequest event) {
        // The step depends on the current user id, so a login event on the bus recomputes it.
        // Before any listing is bound this gives ERROR_STEP.
        updateNextButton();
    }

    /**
     * Null-safe because the indicator exists only after onCreateView.
     */
    public void showLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by bindTreasure on both success and failure.
     */
    public void hideLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }
}
