/*
 * Lets the user enter a question title and pick two treasures, slot 0 and slot 1, then passes the
 * title and both loaded listings to the host activity's QuestionSubmitListener. Tapping a slot's
 * image starts the picker activity with the slot index as the request code. onActivityResult
 * stores the returned id and starts an asynchronous detail load, and the loaded listing fills the
 * slot's image. Only the ids go into saved state, so onCreateView reloads details for any restored
 * id. submit stops when a slot has no id; when a load is still running it sets pendingSubmit, and
 * the load's completion calls submit again.
 */
package com.talvafen.trove.fragment.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.addquestion.DiscoveryPickTreasureActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.fragment.BusSupportFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ListingDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddQuestionPickTreasureFragment extends BusSupportFragment {

	private static String TITLE_TEXT_KEY = "title_text_key";
	private static String LEFT_TREASURE_ID_KEY = "left_treasure_id_key";
	private static String RIGHT_TREASURE_ID_KEY = "right_treasure_id_key";

  /**
   * Keyed by slot index 0 and 1. Insertion order makes submit walk slot 0 before slot 1, so the
   * treasures list is always in that order.
   */
  private LinkedHashMap<Integer, TreasureSlot> treasureSlots;
  private EditText titleEditText;
  private QuestionSubmitListener listener;
  /**
   * Set by submit while a slot's details are still loading; bindTreasure reads it to retry the
   * submit.
   */
  private boolean pendingSubmit = false;
  private Button nextButton;

	public static AddQuestionPickTreasureFragment newInstance() {
		AddQuestionPickTreasureFragment f = new AddQuestionPickTreasureFragment();
		
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

  /**
   * The slots are created with the fragment instance, so they outlive repeated onCreateView calls
   * on that instance.
   */
  public AddQuestionPickTreasureFragment() {
    treasureSlots = new LinkedHashMap<>();
    treasureSlots.put(0, new TreasureSlot());
    treasureSlots.put(1, new TreasureSlot());
  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_add_question_pick_treasure, container, false);
		titleEditText = ((EditText) v.findViewById(R.id.new_question_title_text));
		titleEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}
		});

		titleEditText.setOnKeyListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down hides the keyboard and consumes the event, so the title field
				// never receives the Enter key.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER)) {

					hideKeyboard(titleEditText);
					
					return true;
				}
				return false;
			}
		});
		
		if (savedInstanceState != null) {
		  String title = savedInstanceState.getString(TITLE_TEXT_KEY);
		  if(title != null && !title.equals("")) {
			  titleEditText.setText(title);
		  }

      // getLong returns 0 for a missing key, and 0 means no treasure picked.
      treasureSlots.get(0).treasureId = savedInstanceState.getLong(LEFT_TREASURE_ID_KEY);
      treasureSlots.get(1).treasureId = savedInstanceState.getLong(RIGHT_TREASURE_ID_KEY);
		}
    nextButton = (Button) v.findViewById(R.id.next_button);
		// The host activity must implement QuestionSubmitListener, or this cast throws
		// ClassCastException.
		listener = (QuestionSubmitListener) getActivity();
		nextButton.setText(R.string.new_question_pick_treasure_button_text);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

    treasureSlots.get(0).imageView = (ImageView) v.findViewById(R.id.new_question_tile_item_left);
    treasureSlots.get(1).imageView = (ImageView) v.findViewById(R.id.new_question_tile_item_right);

    treasureSlots.get(0).label = (TextView) v.findViewById(R.id.new_question_pick_left_item_text);
    treasureSlots.get(1).label = (TextView) v.findViewById(R.id.new_question_pick_right_item_text);

    treasureSlots.get(0).progress = (ProgressBarCircularIndeterminate) v.findViewById(R.id.left_item_loading_progress_indicator);
    treasureSlots.get(1).progress = (ProgressBarCircularIndeterminate) v.findViewById(R.id.right_item_loading_progress_indicator);

    // Runs after the label and progress views are assigned, because clear and showLoading use
    // them. Any slot with an id but no loaded listing has its details fetched again.
    for (Integer index : treasureSlots.keySet()) {
      TreasureSlot restored = treasureSlots.get(index);
      if (restored.treasureId != 0 && restored.treasure == null) {
        restored.clear();
        showLoading(index);
        loadTreasure(restored.treasureId, index, this);
      }
    }



    // The slot index doubles as the request code of the picker activity.
    for (final Integer slot : treasureSlots.keySet()) {
      treasureSlots.get(slot).imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = DiscoveryPickTreasureActivity.newIntent(getActivity());
          // The request code is the slot index, 0 or 1, which onActivityResult uses as the map
          // key.
          startActivityForResult(intent, slot);
        }
      });
    }

		return v;
	}

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // requestCode is the slot index from the click listener above.
      TreasureSlot slot = treasureSlots.get(requestCode);
      // A missing extra yields 0, which submit treats as no pick.
      slot.treasureId = data.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0);
      // Dropping the old listing makes a submit during the reload wait for the new details instead
      // of sending the previous treasure.
      slot.treasure = null;
      slot.clear();
      showLoading(requestCode);
      loadTreasure(slot.treasureId, requestCode, this);
    }
  }

  @Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the ids are saved; the loaded listings are fetched again on restore.
		outState.putLong(LEFT_TREASURE_ID_KEY, treasureSlots.get(0).treasureId);
    outState.putLong(RIGHT_TREASURE_ID_KEY, treasureSlots.get(1).treasureId);
		super.onSaveInstanceState(outState);
	}

  /**
   * This method is static and reaches the fragment through getOwner() when loading finishes,
   * rather than capturing it.
   */
  private static void loadTreasure(final Long treasureId, final int slotIndex,
                                   AddQuestionPickTreasureFragment f) {
    // loadInBackground fetches the details through the treasure service, and onResult binds them
    // into the slot given by slotIndex on the owner returned by getOwner().
    AsyncDataTask<AddQuestionPickTreasureFragment, ListingDetails> loader = new AsyncDataTask<AddQuestionPickTreasureFragment, ListingDetails>(f) {

      @Override
      protected void onResult(ListingDetails result) {
        bindTreasure(result);
      }

      @Override
      protected ListingDetails loadInBackground() {
        return fetchTreasure();
      }

      protected ListingDetails fetchTreasure() {
        return TroveApplication.getInstance().getDataComponent().getTreasureService().getTreasureDetail(treasureId, true);
      }

      protected void bindTreasure(ListingDetails treasure) {
        TreasureSlot st = getOwner().treasureSlots.get(slotIndex);
        st.treasure = treasure;
        // imageUrl is null when the listing has no main image.
        String imageUrl = treasure.getMainImage() != null ? treasure.getMainImage().originalSizeUrl : null;
        st.loadImage(getOwner().getActivity(), imageUrl);
        getOwner().hideLoading(slotIndex);
        // A submit that was waiting on this load is retried; submit checks every slot again, so it
        // may keep waiting on the other slot.
        if(getOwner().pendingSubmit) {
          getOwner().submit();
        }
      }
    };
    Void[] params = new Void[0];
    // An AsyncTask loader runs through AsyncTaskInstrumentation.execute, and any other loader is
    // executed directly; both receive an empty Void array.
    if (!(loader instanceof AsyncTask)) {
      loader.execute(params);
    } else {
      AsyncTaskInstrumentation.execute((AsyncTask) loader, params);
    }
  }

  /**
   * The flag is reset first, so it is true afterward only when a slot is still loading. For
   * example, if slot 0 is loaded and slot 1 has an id but no details, the call returns with
   * pendingSubmit true. When slot 1's details arrive, bindTreasure calls submit again and onSubmit
   * receives both listings. If either id is 0, a toast is shown and nothing is submitted.
   */
  private synchronized void submit() {
		pendingSubmit = false;
		// When the button can take focus, this takes focus off the title field, whose focus
		// listener then hides the keyboard.
		nextButton.requestFocus();

    List<Listing> treasures = new ArrayList<>();
    for (TreasureSlot slot : treasureSlots.values()) {
      if(slot.treasureId == 0) {
        Toast.makeText(
            TroveApplication.getAppContext(),
            TroveApplication.getAppContext().getString(R.string.new_question_no_treasure_picked),
            Toast.LENGTH_LONG).show();
        return;
      }
      // Still loading: submit again once the treasure has arrived.
      if(slot.treasure == null) {
        pendingSubmit = true;
        return;
      }
      treasures.add(slot.treasure);
    }

		listener.onSubmit(titleEditText.getText().toString(), treasures);
	}

  public void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getActivity()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Does nothing when the slot has no progress view.
   */
  public void showLoading(int slot) {
    if (treasureSlots.get(slot).progress != null) {
      treasureSlots.get(slot).progress.setVisibility(View.VISIBLE);
    }
  }

  public void hideLoading(int slot) {
    if (treasureSlots.get(slot).progress != null) {
      treasureSlots.get(slot).progress.setVisibility(View.GONE);
    }
  }

  public interface QuestionSubmitListener {
		void onSubmit(String questionText, List<Listing> treasures);
	}

  /**
   * Per-slot state: treasureId is 0 until a pick is made, and treasure stays null until the
   * details for that id have loaded.
   */
  private class TreasureSlot {
    public Long treasureId = Long.valueOf(0);
    public ImageView imageView;
    private TextView label;
    private ProgressBarCircularIndeterminate progress;
    public Listing treasure;

    /**
     * Hides only the slot's label; the image and id are untouched.
     */
    public void clear() {
      label.setVisibility(View.GONE);
    }

    /**
     * Shows the placeholder while the image loads and on error, center-crops with a cross-fade,
     * and caches every form on disk.
     */
    public void loadImage(Context context, String url) {
      Glide.with(context)
            .load(url)
            .placeholder(R.drawable.treasure_placeholder)
            .error(R.drawable.treasure_placeholder)
            .centerCrop()
            .crossFade()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView);
    }
  }
}
