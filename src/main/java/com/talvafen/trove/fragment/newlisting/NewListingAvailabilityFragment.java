/*
 * Shows the availability step of the new-listing flow. It sets the host NewListingActivity's title
 * and instruction, embeds an AvailabilityListFragment in a child container, and wires a next
 * button. The button moves the activity to the Success step and then logs an analytics event.
 */
package com.talvafen.trove.fragment.newlisting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.NewListingActivity;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.BusSupportFragment;
import com.talvafen.trove.fragment.availability.AvailabilityListFragment;

public class NewListingAvailabilityFragment extends BusSupportFragment {
    private Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((NewListingActivity) getActivity()).setActionBarTitle(getString(R.string.new_listing_availability_title));
        ((NewListingActivity) getActivity()).setInstruction(getString(R.string.new_listing_availability_instruction));
        View availabilityFormSection = inflater.inflate(R.layout.new_listing_availability_section, container, false);

        AvailabilityListFragment fragment = new AvailabilityListFragment();
        // The child fragment manager scopes the nested list to this fragment. Using replace rather
        // than add leaves exactly one list in the container each time the view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.child_availability_fragment, fragment).commit();

        final NewListingActivity activity = (NewListingActivity) getActivity();

        nextButton = (Button) availabilityFormSection.findViewById(R.id.next_button);
        nextButton.setText(R.string.new_listing_availability_button_text);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton.requestFocus();

                ((NewListingActivity)getActivity()).showStep(NewListingActivity.Step.Success);

                // Tracking runs after the step change and any exception it throws is swallowed, so
                // analytics problems never block navigation.
                try {
                    AnalyticsTracker.getInstance().trackEvent("MixpanelEventNewListingAvailability");
                } catch (Exception e) {
                }
            }
        });

        return availabilityFormSection;
    }

}
