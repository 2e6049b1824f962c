/*
 * Lists the friends shared with the user whose remote id comes in the fragment arguments, through
 * SharedFriendsAdapter in the reviews layout. A background task loads the list on every start, and
 * again with refresh true when a SharedFriendsSavedEvent is posted. The result replaces the
 * adapter items, and an empty result sets the no-shared-friends message. Tapping a row opens that
 * friend's profile by the id the adapter reports.
 */
package com.talvafen.trove.fragment.profile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.talvafen.trove.bus.events.values.SharedFriendsSavedEvent;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to show a list of friends shared with a particular
 * user.  The friends are displayed in a list view with
 * pictures, names, descriptions and ratings.
 */
public class SharedFriendsFragment extends BusFragment implements AdapterView.OnItemClickListener {

    private AbsListView listView;

    /**
     * Remote id of the profile owner; it is left at 0 if the fragment was created without
     * arguments.
     */
    private long userId;

    public SharedFriendsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the id in the arguments so onCreate finds it again when the system recreates the
     * fragment.
     */
    public static SharedFriendsFragment newInstance(long userId) {
        SharedFriendsFragment fragment = new SharedFriendsFragment();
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
        // Reuses the reviews layout, so the list and empty-view ids match ReviewsFragment; this
        // fragment wires no swipe refresh.
        View view = inflater.inflate(R.layout.fragment_reviews, container, false);

        listView = (AbsListView) view.findViewById(android.R.id.list);
        // The empty view takes the text that showEmptyMessage sets.
        listView.setEmptyView(view.findViewById(android.R.id.empty));

        listView.setOnItemClickListener(this);
        // The adapter stays empty until loadSharedFriends delivers a result.
        listView.setAdapter(new SharedFriendsAdapter(getActivity(), new ArrayList<SharedFriend>()));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads with refresh false on each start; only the saved-event path passes true.
        loadSharedFriends(userId, false, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        // The id is the friend's remote id from SharedFriendsAdapter.getItemId, or -1 for rows not
        // of view type 1.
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
     * Load the friends into the ListView adapter using the 'listView' member
     * variable.
     */
    private static void loadSharedFriends(final Long userId, final boolean refresh, final SharedFriendsFragment frag) {
        // The fragment is handed to the task and read back through getOwner in the callbacks,
        // which is why this method can be static.
        AsyncDataTask<SharedFriendsFragment, List<SharedFriend>> task =
                new AsyncDataTask<SharedFriendsFragment, List<SharedFriend>>(frag) {
            @Override
            protected void onResult(List<SharedFriend> reviews) {
                onSharedFriendsLoaded(reviews);
            }

            @Override
            protected List<SharedFriend> loadInBackground() {
                return fetchSharedFriends();
            }

            // Called from loadInBackground, so the shared friend service is queried off the main
            // thread with the caller's refresh flag.
            protected List<SharedFriend> fetchSharedFriends() {
                return TroveApplication.getInstance().getDataComponent().getSharedFriendService()
                        .getSharedFriends(userId, Integer.MAX_VALUE, 0, refresh);
            }

            // Swaps in the whole result list; nothing is appended to earlier items.
            protected void onSharedFriendsLoaded(List<SharedFriend> sharedFriends) {
                ((EndlessListAdapter) getOwner().listView.getAdapter())
                        .setItems(sharedFriends);

                // Only an empty result sets the message text; when items are present, the list
                // view hides its empty view.
                if (sharedFriends.size() == 0) {
                    getOwner().showEmptyMessage(
                            getOwner().getString(R.string.no_shared_friends));
                }
            }
        };
        Void[] params = new Void[0];
        // Goes through AsyncTaskInstrumentation when the task is an AsyncTask and calls its
        // execute directly otherwise; both run with an empty parameter array.
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }

    /**
     * Reloads the shared friends when the event is posted.
     */
    public void onEventMainThread(SharedFriendsSavedEvent value) {
        // Unlike onStart, this passes refresh true.
        loadSharedFriends(userId, true, this);
    }
}
