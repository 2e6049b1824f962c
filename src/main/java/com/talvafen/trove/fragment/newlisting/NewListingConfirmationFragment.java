/*
 * Final screen of the new-listing flow, showing the created listing and offering to share it.
 * newInstance puts a share link into the arguments. onCreateView records success analytics, may
 * show a rating prompt, reads the link back, and displays the listing's price and photo from
 * NewListingActivity. The button sends the link as plain text through ACTION_SEND. onResume
 * flushes analytics and asks the tracker to show any survey or notification.
 */
package com.talvafen.trove.fragment.newlisting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.NewListingActivity;
import com.talvafen.trove.common.analytics.constants.AnalyticsEvent;
import com.talvafen.trove.common.analytics.constants.AnalyticsFields;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.BusSupportFragment;
import com.talvafen.trove.web.listing.Listing;

import hotchemi.android.rate.AppRate;

public class NewListingConfirmationFragment extends BusSupportFragment {

  private Button nextButton;
  private String shareLink;

  /**
   * Create instances through this factory: onCreateView reads the link from the arguments bundle,
   * which a bare constructor leaves unset.
   */
  public static NewListingConfirmationFragment newInstance(String shareLink) {
    NewListingConfirmationFragment fragment = new NewListingConfirmationFragment();

    Bundle args = new Bundle();
    // The key must match the one read back in onCreateView.
    args.putString("share_link_key", shareLink);
    fragment.setArguments(args);

    return fragment;
  }

  public static String getFragmentName() {
    return NewListingConfirmationFragment.class.getName();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View confirmation =  inflater.inflate(R.layout.new_listing_confirmation, container, false);

    Bundle args = getArguments();

    // The four tracking calls and the rating prompt share one try block. If an earlier call
    // throws, the later ones are skipped, and the screen is still built.
    try {
      AnalyticsTracker.getInstance().trackEvent("MixpanelEventNewListingSuccess");

      EventProperties ep = new EventProperties();
      ep.put(AnalyticsFields.SOURCE_EVENT, "MixpanelEventNewListingSuccess");
      AnalyticsTracker.getInstance().trackCampaignEvent(AnalyticsEvent.ASSIST, ep);
      // Adds 1.0 to the people property every time this view is created.
      AnalyticsTracker.getInstance().incrementPeopleProperty("new_listing_submitted_count", 1.0);
      AppRate.showRateDialogIfMeetsConditions(getActivity());
    } catch (Exception e) {
    }

    shareLink = args.getString("share_link_key");

    ((NewListingActivity) getActivity()).setActionBarTitle(getString(R.string.new_listing_success_title));
    ((NewListingActivity) getActivity()).setInstruction(getString(R.string.new_listing_success_instruction));
    Listing createdTreasure = ((NewListingActivity) getActivity()).getCreatedTreasure();
    Bitmap bitmap = ((NewListingActivity) getActivity()).getPhotoBitmap();
    TextView price = (TextView) confirmation.findViewById(R.id.treasure_price_text_view);
    String currencySymbol = ((NewListingActivity) getActivity()).getCurrencySymbol();

    // A null symbol becomes empty, so a price of 25 shows as "25" and not as "null25".
    currencySymbol = currencySymbol == null ? "" : currencySymbol;

    // intValue truncates the fraction: a price of 25.99 with symbol "$" is shown as "$25".
    price.setText(currencySymbol + Integer.toString(createdTreasure.price.intValue()));

    ImageView image = (ImageView) confirmation.findViewById(R.id.treasure_image_view);
    image.setImageBitmap(bitmap);

    nextButton = (Button) confirmation.findViewById(R.id.next_button);
    nextButton.setText(R.string.new_listing_success_button_text);

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The implicit ACTION_SEND intent carries the share link as text/plain and is started
        // directly, without a chooser.
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        sendIntent.setType("text/plain");

        startActivity(sendIntent);

        try {
          AnalyticsTracker.getInstance().trackEvent("NewListingSuccessSharePressed");
        } catch (Exception e) {

        }
      }
    });

    return confirmation;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Flushes queued analytics events each time the screen resumes, before the survey and
    // notification requests.
    AnalyticsTracker.flushAll();

    AnalyticsTracker.getInstance().showSurvey(this.getActivity());
    AnalyticsTracker.getInstance().showNotification(this.getActivity());
  }
}
