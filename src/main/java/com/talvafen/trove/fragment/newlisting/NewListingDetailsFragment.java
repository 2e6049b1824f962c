/*
 * Builds one optional text row for each category field the host activity supplies through
 * DetailsListener, and hands the entered values back to it. Values live in savedValues, keyed by
 * field name. onCreateView restores them from saved state, onResume copies them into the rows,
 * collectValues updates them from the rows when the button is pressed, and onSaveInstanceState
 * writes them out. parameterInputs follows the order of parameters, so index i ties a row to its
 * field.
 */
package com.talvafen.trove.fragment.newlisting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.NewListingActivity;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.fragment.BusSupportFragment;
import com.talvafen.trove.web.net.json.GsonFactory;
import com.talvafen.trove.web.model.category.CategoryField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewListingDetailsFragment extends BusSupportFragment {
  private LinearLayout parameterContainer;
  /**
   * Index-aligned with parameters: entry i is the value field of the row built for
   * parameters.get(i).
   */
  private List<EditText> parameterInputs;
  private List<CategoryField> parameters;
  private Button nextButton;
  private DetailsListener listener;

  /**
   * Keyed by field name. The map outlives view recreation for as long as this fragment instance
   * lives, and is written to the saved state bundle.
   */
  private HashMap<String, String> savedValues = new HashMap<>();

  /**
   * Stored as each row's tag; it holds the row's label and input views.
   */
  class ParameterRowHolder {
    TextView key;
    EditText value;
  }

  /**
   * The host activity must implement this interface: onCreateView casts getActivity() to it, and
   * that cast throws if the activity does not implement it.
   */
  public interface DetailsListener {
    List<CategoryField> getParameters();

    void setValues(Map<String, String> values);
  }

  public static void hideKeyboard(Activity activity)
  {
    InputMethodManager imm = (InputMethodManager)activity.getSystemService(
        Context.INPUT_METHOD_SERVICE
    );

    //Find the currently focused view, so we can grab the correct window token from it.
    View view = activity.getCurrentFocus();

    if(view != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The listener is set before getParameters is called, because the rows and onResume all depend
    // on the returned list.
    listener = (DetailsListener) getActivity();
    View detailsFormSection = inflater.inflate(R.layout.new_listing_details_section, container, false);
    parameterContainer = (LinearLayout) detailsFormSection.findViewById(R.id.new_listing_parameter_linear_layout);
    parameters = listener.getParameters();

    // Each field is looked up under "values_key" plus its name, the same key format
    // onSaveInstanceState writes. For example, the field Color uses "values_keyColor".
    if (savedInstanceState != null) {
      try {
        GsonFactory.create();

        for (CategoryField field : parameters) {
          String jsonSaved = savedInstanceState.getString("values_key" + field.name);
          if (jsonSaved != null) {
            savedValues.put(field.name, jsonSaved);
          }
        }
      } catch (Exception e) {
        // A failure here is logged, and the rows are still built, just without restored values.
        Logger.logException(e, "Error retrieving savedInstanceState");
      }
    }

    parameterContainer.removeAllViews();
    parameterInputs = new ArrayList<EditText>(parameters.size());
    for (int i = 0; i < parameters.size(); i++) {
      ParameterRowHolder holder = new ParameterRowHolder();
      // Because the row is inflated with a null parent, the row root's layout_ attributes are not
      // applied. addView then gives the row default LinearLayout params.
      View row = inflater.inflate(R.layout.list_item_new_listing_parameter_row, null);
      holder.value = (EditText) row.findViewById(R.id.parameter_value);
      holder.key = (TextView) row.findViewById(R.id.parameter_key);
      row.setTag(holder);

      holder.key.setText(parameters.get(i).name);
      // The "Optional" hint reflects that the button never requires a value in any row.
      holder.value.setHint("Optional");

      parameterContainer.addView(row);
      parameterInputs.add(holder.value);
    }

    nextButton = (Button) detailsFormSection.findViewById(R.id.next_button);
    nextButton.setText(R.string.new_listing_detail_button_text);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        nextButton.requestFocus();
        NewListingDetailsFragment.hideKeyboard(NewListingDetailsFragment.this.getActivity());
        ((NewListingActivity) getActivity()).showStep(NewListingActivity.Step.Description);
        try {
          AnalyticsTracker.getInstance().trackEvent("MixpanelEventNewListingDetails");
        } catch (Exception e) {
        }

        if (listener != null) {
          // collectValues returns savedValues itself, so the listener receives this fragment's
          // live map rather than a copy.
          listener.setValues(collectValues());
        }
      }
    });

    return detailsFormSection;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Copies saved values into the rows by index. Fields with no entry, or with an empty string,
    // keep the blank input and its hint.
    for (int i = 0; i < parameters.size(); i++) {
      if (savedValues.containsKey(parameters.get(i).name)) {
        String saved = savedValues.get(parameters.get(i).name);
        if (!TextUtils.isEmpty(saved)) {
          parameterInputs.get(i).setText(saved);
        }
      }
    }
  }

  /**
   * Only non-empty inputs overwrite entries. Clearing a row keeps its old value: entering Red for
   * Color, pressing next, then clearing the row and pressing again still returns Color=Red.
   */
  private Map<String, String> collectValues() {
    for (int i = 0; i < parameters.size(); i++) {
      String value = parameterInputs.get(i).getText().toString();
      if (!TextUtils.isEmpty(value)) {
        savedValues.put(parameters.get(i).name, value);
      }
    }

    return savedValues;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    try {
      if (savedValues != null) {
        // Only entries already in savedValues are written. Text typed into a row but not yet
        // collected by the button is not saved.
        for (String key : savedValues.keySet()) {
          outState.putString("values_key" + key, savedValues.get(key));
        }
      }
    } catch (Exception e) {
      Logger.logException(e, "Error saving savedInstanceState");
    }
  }
}
