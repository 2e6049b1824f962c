/*
 * Shows one chat conversation between the signed-in user and another user, optionally about a
 * listing, and lets the user send messages and make or complete offers on that listing.
 * onCreateView reads the listing and other-user ids and starts background loads of the listing and
 * both users. onStart then builds the Firebase-backed adapter, which exists only from onStart
 * until onStop. The loaders and the offer request write their results into the fragment's fields
 * and adapter. The user loaders and the offer request drop their results while the adapter is
 * null, and bus events trigger forced reloads of the same data.
 */
package com.talvafen.trove.fragment.messaging;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.activity.offer.AddOfferActivity;
import com.talvafen.trove.appstart.ComponentProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.TreasureDetailSavedEvent;
import com.talvafen.trove.bus.events.values.UserSavedEvent;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.CompleteOfferDialog;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.common.messaging.MessageSender;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.data.enums.TreasureStatus;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.task.WeakFragmentTask;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.offer.Offer;
import com.talvafen.trove.web.model.user.UserDetails;

import java.lang.ref.WeakReference;
import java.util.List;

import org.joda.time.DateTime;

public class MessagesFragment extends BusFragment implements ConversationMessagesAdapter.OnOfferClickListener {

    /**
     * Bound to the thread that constructs the fragment; runs the 30-second adapter refresh loop
     * posted in onStart.
     */
    final Handler handler = new Handler();
    /**
     * Null means the conversation has no listing; a 0 from the arguments is turned into null in
     * onCreateView.
     */
    private Long treasureId;
    private Long otherUserId;
    private ListView messagesList;
    private ConversationMessagesAdapter adapter;
    private UserDetails otherUser;
    private UserDetails currentUser;
    /**
     * Builds the Firebase message references, sends messages and stores the listing name and
     * picture for the conversation.
     */
    private MessageSender chatRepository = new MessageSender();
    private EmojiconEditText messageInput;
    private ListingDetails treasureDetail;
    private Button makeOfferButton;
    private Long currentUserId;
    /**
     * Kept so onStop can remove exactly this listener from the ".info/connected" node.
     */
    private ValueEventListener connectedListener;
    private ImageView makeOfferIcon;

    public static String getFragmentTag() {
        return MessagesFragment.class.getName();
    }

    /**
     * Both ids are unboxed into the bundle, so neither may be null; pass 0 as the listing id for a
     * conversation without a listing.
     */
    public static MessagesFragment newInstance(Long treasureId, Long userId) {
        MessagesFragment f = new MessagesFragment();
        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        args.putLong(AppConstants.REMOTE_OTHER_USER_ID_KEY, userId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getLong returns 0 when the key is absent, which the check below treats as no
        // listing.
        treasureId = getArguments().getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
        // Ids saved by onSaveInstanceState take precedence over the creation arguments.
        if (savedInstanceState != null) {
            treasureId = savedInstanceState.getLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
            otherUserId = savedInstanceState.getLong(AppConstants.REMOTE_OTHER_USER_ID_KEY, otherUserId != null ? otherUserId : 0L);
        }
        // Normalising 0 to null lets later null checks cover both cases; only a real listing id
        // triggers the listing load.
        if (treasureId == 0) {
            treasureId = null;
        } else {
            loadTreasure(treasureId, false, this);
        }
        otherUserId = getArguments().getLong(AppConstants.REMOTE_OTHER_USER_ID_KEY);
        // These results are applied only if the adapter exists, which it does not until onStart;
        // the UserSavedEvent handler reloads both users later.
        loadCurrentUser(false, this);
        loadOtherUser(otherUserId, false, this);

        View rootView = inflater.inflate(R.layout.fragment_messaging_messages, container, false);
        messagesList = (ListView) rootView.findViewById(R.id.messagesList);
        messageInput = (EmojiconEditText) rootView.findViewById(R.id.messageInput);
        // Returning true consumes the keyboard action so its default handling does not also run
        // after the message is sent.
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                sendMessage();
                return true;
            }
        });
        rootView.findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
        rootView.findViewById(R.id.sendIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
        // The button and the icon share one click handler, and updateOfferButton always sets their
        // visibility together.
        makeOfferButton = (Button) rootView.findViewById(R.id.makeOfferButton);
        makeOfferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMakeOfferClicked();
            }
        });
        makeOfferIcon = (ImageView) rootView.findViewById(R.id.makeOfferIcon);
        makeOfferIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMakeOfferClicked();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ComponentProvider app = (ComponentProvider) getActivity();
        // Stored for the adapter, which is given the current user's id, and for onOfferClicked,
        // which compares it with the bidder's id.
        currentUserId = app.getDataComponent().getSettingsStore().getRemoteUserId();
        // Setup our view and list adapter. Ensure it scrolls to the bottom as data changes
        Firebase fRef = chatRepository.messagesRef(currentUserId, otherUserId, treasureId);
        // limit(Integer.MAX_VALUE) asks for every message in the conversation rather than a recent
        // window.
        adapter = new ConversationMessagesAdapter(fRef.limit(Integer.MAX_VALUE), getActivity().getLayoutInflater(), currentUserId, this);
        messagesList.setAdapter(adapter);
        // Keeps the newest message in view: with 12 messages the list selects row 11 after each
        // change.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter != null) {
                    messagesList.setSelection(adapter.getCount() - 1);
                }
            }
        });
        // Firebase reports connection state at the root's ".info/connected" path; if that listener
        // is cancelled, the user sees an error toast.
        connectedListener = fRef.getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean connected = (Boolean) dataSnapshot.getValue();
            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Toast.makeText(getActivity(), "Error Getting Messages", Toast.LENGTH_SHORT).show();
            }
        });
        // The task holds the fragment weakly and reposts itself every 30 seconds to redraw the
        // list. The adapter null check skips the redraw while the adapter is torn down between
        // onStop and the next onStart.
        handler.postDelayed(new WeakFragmentTask<MessagesFragment>(this) {
            @Override
            public void execute() {
                if (getFragment().adapter != null) {
                    getFragment().adapter.notifyDataSetChanged();
                }
                getFragment().handler.postDelayed(this, 30000L);
            }
        }, 30000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().showSurvey(getActivity());
        AnalyticsTracker.getInstance().showNotification(getActivity());
        // Offers are fetched on every resume, so the list is refreshed each time the screen
        // returns to the foreground.
        if (treasureId != null && treasureId != 0) {
            loadOffers(treasureId, new WeakReference<MessagesFragment>(this));
        }
    }

    @Override
    public void onStop() {
        adapter.cleanup();
        // Nulling the adapter is the signal the async callbacks and the refresh loop check before
        // touching it.
        adapter = null;
        if (connectedListener != null) {
            // Rebuilds the reference from the same three ids to reach the same root whose
            // ".info/connected" node the listener was added to.
            chatRepository.messagesRef(currentUserId, otherUserId, treasureId).getRoot().child(".info/connected").removeEventListener(connectedListener);
            connectedListener = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the other user off the main thread; forceRefresh is true only when a UserSavedEvent
     * arrives. On success it sets the activity title from the user's first name and registers the
     * profile photo URL under the user's remote id for the adapter.
     */
    private static void loadOtherUser(final Long userId, final boolean forceRefresh, final MessagesFragment fragment) {
        new AsyncDataTask<MessagesFragment, UserDetails>(fragment) {
            @Override
            protected UserDetails loadInBackground() {
                return TroveApplication.getInstance().getDataComponent().getUserService().getUser(userId, forceRefresh);
            }

            @Override
            protected void onResult(UserDetails result) {
                if (result != null && getOwner().adapter != null) {
                    getOwner().otherUser = result;
                    getOwner().getActivity().setTitle(getOwner().getString(R.string.title_activity_messaging_with, getOwner().otherUser.getFirstName()));
                    getOwner().adapter.putPhotoUrl(result.getRemoteId(), result.getProfilePhotoUrl());
                }
            }
        }.execute();
    }

    /**
     * Holds the fragment through a WeakReference so a pending web request does not keep it alive.
     * The response is ignored if the fragment is gone, the adapter is null or the list is null.
     * The error listener leaves the offers already shown unchanged.
     */
    private static void loadOffers(long id, final WeakReference<MessagesFragment> fragmentRef) {
        final TroveApplication app = TroveApplication.getInstance();
        app.getWebComponent().getOfferWebService().requestOffersByTreasure(id, true, new Response.Listener<List<Offer>>() {
            @Override
            public void onResponse(List<Offer> offers) {
                MessagesFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.adapter != null && offers != null) {
                    fragment.adapter.addOffers(offers);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // TODO - how to handle this
            }
        });
    }

    /**
     * Same pattern as loadOtherUser for the signed-in user, but it only records the user and
     * registers their photo URL; it does not set the title.
     */
    private static void loadCurrentUser(final boolean forceRefresh, final MessagesFragment fragment) {
        new AsyncDataTask<MessagesFragment, UserDetails>(fragment) {
            @Override
            protected UserDetails loadInBackground() {
                return TroveApplication.getInstance().getDataComponent().getSettingsStore().getCurrentUser(forceRefresh);
            }

            @Override
            protected void onResult(UserDetails result) {
                if (result != null && getOwner().adapter != null) {
                    getOwner().currentUser = result;
                    getOwner().adapter.putPhotoUrl(result.getRemoteId(), result.getProfilePhotoUrl());
                }
            }
        }.execute();
    }

    /**
     * Unlike the user loaders, the result is applied even when the adapter is null, because it
     * touches only the repository, the fields and the offer controls.
     */
    private static void loadTreasure(final Long treasureId, final boolean forceRefresh, final MessagesFragment fragment) {
        new AsyncDataTask<MessagesFragment, ListingDetails>(fragment) {
            @Override
            protected ListingDetails loadInBackground() {
                return TroveApplication.getInstance().getDataComponent().getTreasureService().getTreasureDetail(treasureId, forceRefresh);
            }

            @Override
            protected void onResult(ListingDetails result) {
                if (result != null) {
                    // A listing without a main image is saved with an empty picture URL.
                    String picture = result.getMainImage() != null ? result.getMainImage().originalSizeUrl : "";
                    getOwner().chatRepository.saveTreasure(getOwner().treasureId, result.name, picture);
                    getOwner().treasureDetail = result;
                    // The offer controls depend on the listing's seller and state, so they are
                    // recomputed once the listing arrives.
                    getOwner().updateOfferButton();
                }
            }
        }.execute();
    }

    /**
     * Does nothing when the conversation has no listing. In the ACCEPTED state it shows the
     * complete-offer dialog and reloads offers on completion; otherwise it opens the add-offer
     * screen.
     */
    private void onMakeOfferClicked() {
        if (treasureId != null) {
            if (treasureDetail.sellingState.getState().equals(TreasureStatus.ACCEPTED)) {
                CompleteOfferDialog.showCompleteOfferDialog(getActivity(), treasureDetail, new CompleteOfferDialog.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        if (treasureId != null && treasureId != 0) {
                            loadOffers(treasureId, new WeakReference<MessagesFragment>(MessagesFragment.this));
                        }
                    }
                });
            } else {
                // Analytics failures are caught so they cannot stop the add-offer screen from
                // opening below.
                try {
                    EventProperties properties = new EventProperties();
                    properties.put("seller_id", treasureDetail.getSeller().getRemoteId());
                    properties.put("treasure_id", treasureId);
                    AnalyticsTracker.getInstance().trackEventWithProperties("MixpanelEventMessagesNewOfferStart", properties);
                    EventProperties firstProperties = new EventProperties();
                    firstProperties.put("add_offer_first_start_date", DateTime.now().toDate());
                    //update once
                    AnalyticsTracker.getInstance().setPeopleOnce(firstProperties);
                } catch (Exception e) {
                    Logger.info("");
                }
                startActivity(AddOfferActivity.createIntent(treasureId, getActivity().getApplicationContext()));
            }
        }
    }

    /**
     * Both controls are hidden first, so every early return and every unhandled state leaves them
     * hidden.
     */
    private void updateOfferButton() {
        makeOfferIcon.setVisibility(View.GONE);
        makeOfferButton.setVisibility(View.GONE);
        // No offer controls without a loaded listing with a known seller, or when the signed-in
        // user is the seller.
        if (treasureId == null || treasureDetail == null || treasureDetail.getSeller() == null || treasureDetail.getSeller().getRemoteId() == null || treasureDetail.getSeller().getRemoteId().equals(TroveApplication.getInstance().getDataComponent().getSettingsStore().getRemoteUserId())) {
            return;
        }

        if (treasureDetail.sellingState == null)
            return;

        // ACTIVE offers a new or updated offer depending on whether the user already has a buying
        // offer. ACCEPTED offers completion, labelled for credit card or cash by the buying
        // offer's payment type.
        switch (treasureDetail.sellingState.getState()) {
            case ACTIVE:
                makeOfferIcon.setVisibility(View.VISIBLE);
                makeOfferButton.setVisibility(View.VISIBLE);
                if (treasureDetail.buyingOffer != null)
                    makeOfferButton.setText(R.string.update_offer);
                else
                    makeOfferButton.setText(R.string.make_new_offer);
                break;
            case ACCEPTED:
                makeOfferIcon.setVisibility(View.VISIBLE);
                makeOfferButton.setVisibility(View.VISIBLE);
                if (treasureDetail.buyingOffer != null && treasureDetail.buyingOffer.getPaymentType().equals(PaymentMethod.CREDIT_CARD))
                    makeOfferButton.setText(getString(R.string.complete_offer_credit));
                else
                    makeOfferButton.setText(getString(R.string.complete_offer_cash));
                break;
            default:
                //not availible to complete or make offer
                break;
        }

    }

    /**
     * Only an exactly empty string is skipped; whitespace-only input is still sent. The input is
     * cleared after it is handed to the sender.
     */
    private void sendMessage() {
        String input = messageInput.getText().toString();
        if (!input.equals("")) {
            ComponentProvider app = (ComponentProvider) getActivity();
            // Reads the user id from settings at send time rather than relying on the
            // currentUserId set in onStart.
            Long userId = app.getDataComponent().getSettingsStore().getRemoteUserId();
            chatRepository.sendMessage(input, userId, otherUserId, treasureId);
            messageInput.setText("");
        }
    }

    /**
     * Forces both users to be refetched, bypassing any cached copy.
     */
    public void onEventMainThread(UserSavedEvent event) {
        loadCurrentUser(true, this);
        loadOtherUser(otherUserId, true, this);
    }

    /**
     * Forces the listing to be refetched, which also refreshes the offer controls through
     * loadTreasure.
     */
    public void onEventMainThread(TreasureDetailSavedEvent event) {
        loadTreasure(treasureId, true, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-null ids are written; onCreateView reads them back with fallbacks, so absent
        // keys keep the argument values.
        if (treasureId != null) {
            outState.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        }
        if (otherUserId != null) {
            outState.putLong(AppConstants.REMOTE_OTHER_USER_ID_KEY, otherUserId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onOfferClicked(Offer offer) {
        // Ignored until the listing has loaded. If the signed-in user made the offer, it opens the
        // item details screen; otherwise it opens the selling details screen for the same listing.
        if (treasureDetail != null) {
            Intent intent;
            if (currentUserId.equals(offer.getBidderProfile().getRemoteId())) {
                intent = ItemDetailsActivity.createIntent(treasureId, getActivity());
            } else {
                intent = new Intent(getActivity(), SellingDetailsActivity.class);
                intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
            }
            startActivity(intent);
        }
    }
}
