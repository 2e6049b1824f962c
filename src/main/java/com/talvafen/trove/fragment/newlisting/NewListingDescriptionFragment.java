/*
 * Collects a name and description for the new listing. Both fields are prefilled from the values
 * already stored on NewListingActivity, so returning to this step shows earlier input. The next
 * button hides the keyboard and requires a non-empty name. It then saves both texts trimmed on the
 * activity, moves to the Price step and logs an event.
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
import android.widget.Toast;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.NewListingActivity;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.BusSupportFragment;

public class NewListingDescriptionFragment extends BusSupportFragment {

  private EditText nameField;
  private EditText descriptionField;
  private Button nextButton;

  /**
   * Hides the soft keyboard using the window token of the currently focused view. It does nothing
   * when no view has focus. HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced
   * it open.
   */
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
    ((NewListingActivity) getActivity()).setActionBarTitle(getString(R.string.new_listing_description_title));
    ((NewListingActivity) getActivity()).setInstruction(getString(R.string.new_listing_description_instruction));
    View descriptionFormSection = inflater.inflate(R.layout.new_listing_description_section, container, false);

    nameField = (EditText) descriptionFormSection.findViewById(R.id.name_field);
    descriptionField = (EditText) descriptionFormSection.findViewById(R.id.description_field);
    String name = ((NewListingActivity) getActivity()).getName();
    String description = ((NewListingActivity) getActivity()).getDetails();

    // The null checks keep the layout's default text on a first visit, when nothing has been
    // stored yet.
    if (name != null) {
      nameField.setText(name);
    }

    if (description != null) {
      descriptionField.setText(description);
    }

    nextButton = (Button) descriptionFormSection.findViewById(R.id.next_button);
    nextButton.setText(R.string.new_listing_description_button_text);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Focus moves to the button first, and hideKeyboard then takes the window token from
        // whichever view holds focus.
        nextButton.requestFocus();
        NewListingDescriptionFragment.hideKeyboard(NewListingDescriptionFragment.this.getActivity());
        String name = nameField.getText().toString();
        // The check runs on the untrimmed text, so a name of only spaces passes and is stored as
        // an empty string after trim.
        if (!TextUtils.isEmpty(name)) {
          ((NewListingActivity)getActivity()).setName(name.trim());
          ((NewListingActivity)getActivity()).setDetails(descriptionField.getText().toString().trim());
          ((NewListingActivity)getActivity()).showStep(NewListingActivity.Step.Price);

          try {
            AnalyticsTracker.getInstance().trackEvent("MixpanelEventNewListingDescribe");
          } catch (Exception e) {
          }

        } else {
          // The step does not advance. The user stays on this screen with a short toast saying a
          // title is required.
          Toast.makeText(
              getActivity(),
              getString(R.string.new_listing_title_required_toast),
              Toast.LENGTH_SHORT)
              .show();
        }
      }
    });

    return descriptionFormSection;
  }
    
}
