/*
 * Shows one user's profile with follow and unfollow, a message icon tied to a treasure, newsfeed
 * and selling tab buttons, and links to reviews and shared friends. Each resume checks follow
 * state and loads the user by two paths: a background task on the user service and a web request.
 * Both call bindUser while holding the lock field. The task binds only if no user is bound yet and
 * then starts app indexing, while the web result is bound whenever it arrives. Follow state is
 * kept in following, which is null until the first check, and in followPending, which defers a
 * click made before login. Web callbacks hold the fragment weakly and do nothing once it is gone.
 */
package com.talvafen.trove.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.common.base.Strings;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.messaging.MessagesActivity;
import com.talvafen.trove.activity.profile.ReviewsActivity;
import com.talvafen.trove.activity.profile.SharedFriendsActivity;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.GoogleApiProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.EntityType;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.event.payload.UserPayload;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.views.profile.ProfileViewGroup;
import com.talvafen.trove.web.activity.FeedDTO;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.model.user.Seller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class UserProfileFragment extends BusFragment {

    /**
     * Set only by bindUser and null until a user is bound. It gates app indexing, ending the index
     * in onStop, and the background load's bind.
     */
    private Seller user = null;
    /**
     * Shared monitor for both bind paths, loadUser and loadUserAsync.
     */
    private final Boolean lock = false;

    private ProfileViewGroup profileView;
    private long userId;
    /**
     * The treasure the profile was opened from; 0 means none, which hides the message icon.
     */
    private long treasureId;
    private ImageView messageIcon;

    private TabListener tabListener;

    private Button followButton;
    private Button newsfeedButton;
    private Button sellingButton;

    private LoginListener loginListener;
    /**
     * Null until checkFollowing or a follow response sets it; the follow button ignores clicks
     * while it is null.
     */
    private Boolean following = null;
    /**
     * Set when a follow click needs a login first; the next checkFollowing response clears it and
     * then follows or unfollows.
     */
    private boolean followPending = false;

    /**
     * Default constructor.
     */
    public UserProfileFragment() {
        super();
    }

    public static UserProfileFragment newInstance(long userId, long treasureId) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_USER_ID_KEY, userId);
        args.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong(AppConstants.REMOTE_USER_ID_KEY);
            treasureId = getArguments().getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
        }

        // Saved values override the arguments, and fall back to them when a key is absent.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong(AppConstants.REMOTE_USER_ID_KEY, userId);
            treasureId = savedInstanceState.getLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        }

        // The host activity must implement TabListener and LoginListener, or these casts throw
        // ClassCastException.
        tabListener = (TabListener) getActivity();
        loginListener = (LoginListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is a ProfileViewGroup, which bindUser later fills with the user.
        profileView = (ProfileViewGroup) inflater.inflate(R.layout.fragment_user_profile, container, false);

        // The viewer's remote id, used here only to decide whether to show the message icon.
        final Long currentUserId = TroveApplication.getInstance().getDataComponent().getSettingsStore().getRemoteUserId();

        // message icon, shown only on other users' profiles opened from a treasure
        messageIcon = (ImageView) profileView.findViewById(R.id.profile_message_icon);
        // For example, userId 7 viewed by user 3 from treasure 12 shows the icon; the same profile
        // with treasureId 0, or the viewer's own profile, hides it.
        if (userId != currentUserId && treasureId != 0) {
            messageIcon.setVisibility(View.VISIBLE);
            messageIcon.setClickable(true);
            messageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = MessagesActivity.createIntent(treasureId, userId, getActivity());
                    getActivity().startActivity(intent);
                    // Analytics runs after the activity has started, so a tracking failure cannot
                    // stop the navigation.
                    try {
                        EventProperties props = new EventProperties();
                        props.put("treasure_id", treasureId);
                        props.put("user_id", userId);
                        AnalyticsTracker.getInstance().trackEventWithProperties("MessageUserFromProfile", props);
                    } catch (Exception ex) {
                        // Swallow Analytics exception
                    }
                }
            });
        } else {
            messageIcon.setVisibility(View.INVISIBLE);
            messageIcon.setClickable(false);
        }

        newsfeedButton = (Button) profileView.findViewById(R.id.switch_to_newsfeed_btn);
        sellingButton = (Button) profileView.findViewById(R.id.switch_to_selling_btn);

        // Each tab button swaps the two backgrounds to mark itself as selected before asking the
        // host to show its tab.
        newsfeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsfeedButton.setBackgroundColor(getResources().getColor(R.color.background_material_light));
                sellingButton.setBackgroundColor(getResources().getColor(R.color.trove_dark_gray));
                tabListener.showNewsfeedTab();
            }
        });

        sellingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsfeedButton.setBackgroundColor(getResources().getColor(R.color.trove_dark_gray));
                sellingButton.setBackgroundColor(getResources().getColor(R.color.background_floating_material_light));
                tabListener.showSellingTab();
            }
        });

        // The layout may lack a follow button, so the listener is set only when the button exists.
        followButton = (Button) profileView.findViewById(R.id.follow_btn);
        if (followButton != null) {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When canShowInviteReminder returns false, the click is remembered in
                    // followPending and the host is asked for a login; otherwise the current
                    // following state picks unfollow or follow.
                    if (!SessionManager.canShowInviteReminder()) {
                        followPending = true;
                        loginListener.onLoginRequired();
                    } else if (following != null) {
                        if (following) {
                            unfollowUser(userId, new WeakReference<>(UserProfileFragment.this));
                        } else {
                            followUser(userId, new WeakReference<>(UserProfileFragment.this));
                        }
                    }
                }
            });
        }

        return profileView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both run on every resume, so a followPending left by the login flow is acted on when
        // this check returns.
        checkFollowing((userId), new WeakReference<>(this));
        loadUser((userId), this);
    }

    @Override
    public void onStop() {
        // The host activity must implement GoogleApiProvider for this cast.
        GoogleApiClient client = ((GoogleApiProvider) getActivity()).getApiClient();
        // Ends the view action only when a client exists and a user was bound, which matches the
        // start in startAppIndexing.
        if (client != null && user != null) {
            try {
                AppIndex.AppIndexApi.end(client, buildViewAction("http://schema.org/ViewAction"));
            } catch (Exception ex) {
                // Failures while ending the index are logged and do not block super.onStop.
                Logger.logException(ex, "Error Stopping App Index for profile");
            }
        }
        super.onStop();
    }

    /**
     * Requests followers of the profile user, with the current user as the only target id. The UI
     * first resets to not following, then switches to following if any TIMELINE entry has the
     * current user's remote id. For example, with current user 3, a response holding a TIMELINE
     * entry with id 3 shows Followed, and an empty list leaves Follow. A pending click then
     * follows or unfollows to match.
     */
    private static void checkFollowing(final Long userId, final WeakReference<UserProfileFragment> frag) {
        final Long currentUserId = TroveApplication.getInstance().getDataComponent().getSettingsStore().getRemoteUserId();
        final List<Long> targetUserIds = new ArrayList<>();
        targetUserIds.add(currentUserId);

        Response.Listener<List<FeedDTO>> successListener = new Response.Listener<List<FeedDTO>>() {
            @Override
            public void onResponse(List<FeedDTO> response) {
                onFollowersResponse(response);
            }

            public void onFollowersResponse(List<FeedDTO> response) {
                UserProfileFragment userProfileFragment = frag.get();
                if (userProfileFragment != null) {
                    userProfileFragment.showNotFollowing();
                    for (FeedDTO feed : response) {
                        // equals on the boxed ids compares their values, so ids outside the Long
                        // cache still match.
                        if (feed.getType().equals(EntityType.TIMELINE) && feed.getRemoteId().equals(currentUserId)) {
                            userProfileFragment.showFollowing();
                            if (userProfileFragment.followPending) {
                                // Already following, so the pending toggle unfollows.
                                userProfileFragment.followPending = false;
                                unfollowUser(userId, frag);
                                return; // We are following, return.
                            }
                        }
                    }

                    // Reached with a pending click only when no matching entry was found, so that
                    // click follows.
                    if (userProfileFragment.followPending) {
                        // Follow user here.
                        userProfileFragment.followPending = false;
                        followUser(userId, frag);
                    }
                }
            }
        };

        TroveApplication.getInstance().getWebComponent().getUserNewsFeedWebService()
                .requestFollowers(userId, null, Integer.MAX_VALUE, targetUserIds, successListener, null);
    }

    /**
     * The button changes only after the server replies: success shows Followed, and an error shows
     * Follow.
     */
    private static void followUser(final Long userId, final WeakReference<UserProfileFragment> frag) {
        final Response.Listener<DeleteResponse> successListener = new Response.Listener<DeleteResponse>() {
            @Override
            public void onResponse(DeleteResponse response) {
                onFollowResponse(response);
            }

            public void onFollowResponse(DeleteResponse response) {
                UserProfileFragment userProfileFragment = frag.get();
                if (userProfileFragment != null) {
                    userProfileFragment.showFollowing();
                }
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserProfileFragment userProfileFragment = frag.get();
                if (userProfileFragment != null) {
                    userProfileFragment.showNotFollowing();
                }
            }
        };

        TroveApplication.getInstance().getWebComponent().getUserNewsFeedWebService()
                .requestFollow(userId, successListener, errorListener);
    }

    /**
     * Mirror of followUser: success shows Follow, and an error restores Followed.
     */
    private static void unfollowUser(final Long userId, final WeakReference<UserProfileFragment> frag) {
        final Response.Listener<DeleteResponse> successListener = new Response.Listener<DeleteResponse>() {
            @Override
            public void onResponse(DeleteResponse response) {
                onUnfollowResponse(response);
            }

            public void onUnfollowResponse(DeleteResponse response) {
                UserProfileFragment userProfileFragment = frag.get();
                if (userProfileFragment != null) {
                    userProfileFragment.showNotFollowing();
                }
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserProfileFragment userProfileFragment = frag.get();
                if (userProfileFragment != null) {
                    userProfileFragment.showFollowing();
                }
            }
        };

        TroveApplication.getInstance().getWebComponent().getUserNewsFeedWebService()
                .requestUnfollow(userId, successListener, errorListener);
    }

    /**
     * Starts the background load first, then the web request. The web result is passed to bindUser
     * whenever it arrives, while the background result is bound only if nothing was bound before
     * it.
     */
    private static void loadUser(final Long userId, final UserProfileFragment frag) {
        // Load the user asynchronously as well.
        UserProfileFragment.loadUserAsync(userId, frag);

        final WeakReference<UserProfileFragment> fragWeakReference = new WeakReference<UserProfileFragment>(frag);
        final Response.Listener<Seller> successListener = new Response.Listener<Seller>() {
            @Override
            public void onResponse(Seller response) {
                onUserResponse(response);
            }

            public void onUserResponse(Seller user) {
                // Stored, so the reviews and shared friends screens opened from here find the user.
                EventBus.getDefault().post(new UserPayload(user));
                // Request a reference to the UI
                UserProfileFragment userProfileFragment = fragWeakReference.get();
                if (userProfileFragment != null) {
                    // Holding lock keeps this bind from interleaving with the background path's
                    // check-and-bind.
                    synchronized (userProfileFragment.lock) {
                        UserProfileFragment.bindUser(user, userProfileFragment);
                    }
                }
            }
        };

        TroveApplication.getInstance().getWebComponent().getUserWebService()
                .requestUser(userId, successListener, null);
    }

    /**
     * Reads the user from the user service on a background task, passing true as its second
     * argument, then binds in the result callback.
     */
    private static void loadUserAsync(final Long userId, final UserProfileFragment frag) {
        AsyncDataTask<UserProfileFragment, Seller> task = new AsyncDataTask<UserProfileFragment, Seller>(frag) {
            @Override
            protected void onResult(Seller seller) {
                onUserFetched(seller);
            }

            @Override
            protected Seller loadInBackground() {
                return fetchUser();
            }

            protected Seller fetchUser() {
                return TroveApplication.getInstance().getDataComponent().getUserService().getUser(userId, true);
            }

            protected void onUserFetched(Seller seller) {
                UserProfileFragment userProfileFragment = (UserProfileFragment) getOwner();
                // A null seller or a collected owner skips binding.
                if (userProfileFragment != null && seller != null) {
                    synchronized (userProfileFragment.lock) {
                        // Skips binding when the web response already set user, so the web result
                        // is not replaced.
                        if (userProfileFragment.user == null) {
                            UserProfileFragment.bindUser(seller, userProfileFragment);

                            try {
                                userProfileFragment.startAppIndexing();
                            } catch (Exception ex) {
                                Logger.logException(ex, "Error Starting App Index for User");
                            }
                        }
                    }
                }
            }
        };
        Void[] params = new Void[0];
        // Runs through AsyncTaskInstrumentation when the task is an AsyncTask, and through its own
        // execute otherwise.
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }

    /**
     * Both show methods keep the button text, the text colour and the following field in step; the
     * follow click reads following to choose its action.
     */
    private void showFollowing() {
        followButton.setText(R.string.followed);
        followButton.setTextColor(getResources().getColor(R.color.trove_light_gray));
        following = true;
    }

    private void showNotFollowing() {
        followButton.setText(R.string.follow);
        followButton.setTextColor(getResources().getColor(R.color.white));
        following = false;
    }

    /**
     * Utility method used to bind the user to the profile view
     *
     * @param user the user to show
     * @param userProfileFragment the fragment holding the profile view
     */
    public static synchronized void bindUser(final Seller user, final UserProfileFragment userProfileFragment) {
        // Do not bind any user data if the context is null or destroyed.
        Activity context = userProfileFragment.getActivity();
        // static synchronized locks on the class, so binds from every profile fragment run one at
        // a time. isDestroyed exists only from API 17, so older devices check only for null and
        // finishing.
        if (context == null || context.isFinishing() || (Build.VERSION.SDK_INT >= 17 && context.isDestroyed()))
            return;

        // Do not bind while the activity is paused.
        if (context instanceof BaseActivity && ((BaseActivity) context).isPaused()) {
            return;
        }

        // Stores the user before binding the view, which enables app indexing and the background
        // path's skip. The two button listeners capture this user's remote id for the screens they
        // open.
        if (user != null) {
            userProfileFragment.user = user;
            userProfileFragment.getActivity().setTitle(user.getDisplayName());
            userProfileFragment.profileView.bind(userProfileFragment.user);
            userProfileFragment.profileView.setReviewsButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(userProfileFragment.getActivity(), ReviewsActivity.class);
                    intent.putExtra(AppConstants.REMOTE_USER_ID_KEY, user.getRemoteId());
                    userProfileFragment.getActivity().startActivity(intent);
                }
            });

            userProfileFragment.profileView.setFriendsButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(userProfileFragment.getActivity(), SharedFriendsActivity.class);
                    intent.putExtra(AppConstants.REMOTE_USER_ID_KEY, user.getRemoteId());
                    userProfileFragment.getActivity().startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate restores both ids over the arguments after recreation.
        outState.putLong(AppConstants.REMOTE_USER_ID_KEY, userId);
        outState.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        super.onSaveInstanceState(outState);
    }

    /* APP INDEX METHODS */

    private void startAppIndexing() {
        // Called only from the background load after a bind; it requires the host to implement
        // GoogleApiProvider.
        GoogleApiClient client = ((GoogleApiProvider) getActivity()).getApiClient();
        // Indexes only with a non-null client, client.isConnected() true and a bound user. Failures are
        // logged.
        if (client != null && client.isConnected() && user != null) {
            try {
                AppIndex.AppIndexApi.start(client, buildViewAction("http://schema.org/ViewAction"));
            } catch (Exception ex) {
                Logger.logException(ex, "Error Indexing User " + user.getRemoteId());
            }
        }
    }

    /**
     * Builds the view action for this user's page under WEBSITE_URL and requires user to be bound.
     * For example, display name D in city C gives the app name followed by " - D's Profile C". An
     * empty name leaves " - " followed by the city part, and missing city text drops that part.
     */
    private Action buildViewAction(String actionType) {
        Uri url = Uri.parse(AppConstants.WEBSITE_URL + "/users/" + user.getRemoteId());
        Uri uri = Uri.parse(AppConstants.WEBSITE_URL + "/users/" + user.getRemoteId());

        StringBuilder defaultTitle = new StringBuilder(getString(R.string.app_name_long));
        defaultTitle.append(" - ");

        if (!Strings.isNullOrEmpty(user.getDisplayName())) {
            defaultTitle.append(user.getDisplayName() + "'s Profile");
        }

        if (user.hasCityAreaText()) {
            defaultTitle.append(" " + user.getCityAreaText());
        }

        Action action = Action.newAction(actionType, defaultTitle.toString(), uri, url);
        return action;
    }

    /**
     * Host activity callback for when a follow click needs a login first; onCreate casts the
     * activity to this type.
     */
    public interface LoginListener {
        public void onLoginRequired();
    }

    /**
     * Host activity callbacks for the newsfeed and selling tab buttons.
     */
    public interface TabListener {
        public void showNewsfeedTab();

        public void showSellingTab();
    }
}
