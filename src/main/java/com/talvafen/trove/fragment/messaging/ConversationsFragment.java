/*
 * Shows up to 50 of the current user's conversations and reports the chosen one to the hosting
 * activity. onCreateView must run first, because it captures the list, progress bar and empty hint
 * that later callbacks update. onStart builds the adapter, a listener on the connection state and
 * a self-repeating 30-second refresh, and onStop tears all three down again. Current user details
 * load in the background through an AsyncDataTask. A tap marks the conversation read and then
 * notifies the listener.
 */
package com.talvafen.trove.fragment.messaging;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.ComponentProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.messaging.model.Conversation;
import com.talvafen.trove.common.messaging.ConversationReadState;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.task.WeakFragmentTask;
import com.talvafen.trove.web.model.user.UserDetails;

public class ConversationsFragment extends BusFragment {
  private ListView listView;

  /**
   * Kept alongside connectedRef so onStop can remove exactly this listener.
   */
  private ValueEventListener connectionListener;
  private Firebase connectedRef;
  private ConversationAdapter adapter;
  private OnConversationSelectedListener listener;
  private UserDetails currentUser;

  private TextView emptyHint;
  private ProgressBarCircularIndeterminate progressBar;
  /**
   * Writes read state when a conversation is opened.
   */
  private ConversationReadState conversationRepository = new ConversationReadState();

  public static String getFragmentName() {
    return ConversationsFragment.class.getName();
  }

  public static ConversationsFragment newInstance() {
    ConversationsFragment fragment = new ConversationsFragment();
    Bundle args = new Bundle();
    // Arguments are set to an empty bundle; nothing is passed in.
    fragment.setArguments(args);

    return fragment;
  }

  public interface OnConversationSelectedListener {
    /**
     * treasureId is null for conversations without a treasure attached.
     */
    public void onConversationSelected(Long treasureId, Long userId);
  }

  public ConversationsFragment() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The host activity must implement OnConversationSelectedListener, or this cast throws
    // ClassCastException.
    this.listener = (OnConversationSelectedListener) getActivity();
    // Runs in the background; currentUser is set only when the result arrives, possibly after the
    // view is built.
    loadCurrentUser(false, this);
    View rootView = inflater.inflate(R.layout.fragment_messaging_conversations, container, false);
    this.listView = (ListView) rootView.findViewById(R.id.messagesList);
    this.progressBar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.loading_progress_indicator);
    // The spinner stays visible until the data observer or the refresh task hides it.
    showProgress();

    emptyHint = (TextView) rootView.findViewById(R.id.conversations_no_items_hint);

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The host activity must also implement ComponentProvider.
    final Long currentUserId = ((ComponentProvider) this.getActivity())
      .getDataComponent()
      .getSettingsStore()
      .getRemoteUserId();
    Firebase ref = ConversationReadState.userConversationsRef(currentUserId);
    // limit(50) caps how many conversations the query loads.
    this.adapter = new ConversationAdapter(ref.limit(50), getActivity().getLayoutInflater(), currentUserId);
    listView.setAdapter(this.adapter);
    adapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        super.onChanged();

        // On each data change, the list scrolls to its last row. An empty result shows the hint
        // and makes the list INVISIBLE, which keeps its layout space. The spinner is then hidden.
        listView.setSelection(adapter.getCount() - 1);
        if (adapter.getCount() == 0) {
          emptyHint.setVisibility(View.VISIBLE);
          listView.setVisibility(View.INVISIBLE);
        } else {
          emptyHint.setVisibility(View.GONE);
          listView.setVisibility(View.VISIBLE);
        }
        hideProgress();
      }
    });

    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Conversation conversation = ConversationsFragment.this.adapter.getConversation((int) l);
        // remoteId stays null for conversations without a treasure, and that null goes to both
        // markConversationRead and the listener.
        Long remoteId = null;
        if (conversation.getTreasure() != null)
          remoteId = conversation.getTreasure().getId();
        Long otherUser = Long.valueOf(conversation.getOtherUser().id);
        // The conversation is marked read before the listener is notified.
        conversationRepository.markConversationRead(currentUserId, otherUser, remoteId);
        listener.onConversationSelected(remoteId, otherUser);
      }
    });
    // Firebase's .info/connected location at the database root reports connection state as a
    // Boolean.
    this.connectedRef = ref.getRoot().child(".info/connected");
    connectionListener = connectedRef.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        boolean connected = (Boolean) snapshot.getValue();
        // On each connection change, the empty-hint state is reapplied. The null check covers
        // callbacks arriving after onStop clears the adapter.
        if (adapter != null) {
          if (adapter.getCount() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
          } else {
            emptyHint.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onCancelled(FirebaseError firebaseError) {
        Toast.makeText(getActivity(), "Error Getting Messages", Toast.LENGTH_SHORT).show();
      }
    });

        /* Refresh the conversation list every 30 seconds */
    handler.postDelayed(new WeakFragmentTask<ConversationsFragment>(this) {
      @Override
      public void execute() {
        // The adapter is null once onStop has run, so nothing is refreshed then.
        if (getFragment().adapter != null) {
          getFragment().adapter.notifyDataSetChanged();
          getFragment().hideProgress();
        }
        // The task reschedules itself every 30000 ms. The loop ends only when onStop clears the
        // handler's callbacks.
        getFragment().handler.postDelayed(this, 30000);
      }
    }, 30000);
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsTracker.getInstance().showSurvey(this.getActivity());
    AnalyticsTracker.getInstance().showNotification(this.getActivity());
  }

  @Override
  public void onStop() {
    // Tears down what onStart built. Without this, a restart would add a second connection
    // listener and a second refresh loop.
    this.adapter.cleanup();
    this.adapter = null;
    this.connectedRef.removeEventListener(connectionListener);
    handler.removeCallbacksAndMessages(null);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }



  /**
   * Handler() binds to the looper of the thread that constructs the fragment, and both the refresh
   * task and its reposts run there.
   */
  final Handler handler = new Handler();



  /**
   * Static, so the anonymous task holds no implicit outer reference. It reaches the fragment only
   * through getOwner().
   */
  private static void loadCurrentUser(final boolean refresh, ConversationsFragment dest) {
    // The result travels as Object and onResult casts it back to UserDetails.
    AsyncDataTask<ConversationsFragment, Object> task = new AsyncDataTask<ConversationsFragment, Object>(dest) {


      protected void setCurrentUser(UserDetails currentUser) {
        getOwner().currentUser = currentUser;
      }

      @Override
      protected Object loadInBackground() {
        // The refresh flag is passed through to getCurrentUser.
        return fetchUserDetails();
      }

      @Override
      protected void onResult(Object result) {
        setCurrentUser((UserDetails) result);
      }

      protected UserDetails fetchUserDetails() {
        return TroveApplication.getInstance()
          .getDataComponent()
          .getSettingsStore()
          .getCurrentUser(refresh);
      }
    };
    task.execute();
  }

  public void showProgress() {
    // A null check, since the spinner exists only after onCreateView has run.
    if (progressBar != null)
      progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    if (progressBar != null)
      progressBar.setVisibility(View.GONE);
  }

}
