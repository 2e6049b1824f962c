/*
 * Collects the price and payment options for the new listing. The switches start from the state
 * stored on NewListingActivity, and whether credit payments are allowed decides their layout. With
 * credit allowed, the credit switch is shown and locked on, and cash starts off but can be
 * toggled. Otherwise credit is hidden and off, and cash is locked on. The next button validates
 * the input, stores the price and three flags on the activity, logs the price, and moves to the
 * Availability step.
 */
package com.talvafen.trove.fragment.newlisting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.NewListingActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.BusSupportFragment;

public class NewListingPriceFragment extends BusSupportFragment {
    private EditText priceField;
    private TextView currencyText;
    private Switch fixedPriceSwitch;
    private Switch creditCardSwitch;
    private Switch cashSwitch;
    private Button nextButton;

    /**
     * Hides the soft keyboard through the focused view's window token. It does nothing when no
     * view has focus.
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
        ((NewListingActivity) getActivity()).setActionBarTitle(getString(R.string.new_listing_price_title));
        ((NewListingActivity) getActivity()).setInstruction(getString(R.string.new_listing_price_instruction));
        View priceFormSection = inflater.inflate(R.layout.new_listing_price_section, container, false);
        priceField = (EditText) priceFormSection.findViewById(R.id.price_field);
        currencyText = (TextView) priceFormSection.findViewById(R.id.currency_text_view);
        fixedPriceSwitch = (Switch) priceFormSection.findViewById(R.id.fixed_price_switch);
        creditCardSwitch = (Switch) priceFormSection.findViewById(R.id.credit_card_switch);
        cashSwitch = (Switch) priceFormSection.findViewById(R.id.cash_switch);

        final NewListingActivity activity = (NewListingActivity) getActivity();

        currencyText.setText(activity.getCurrencySymbol());
        fixedPriceSwitch.setChecked(activity.isFixedPrice());
        cashSwitch.setChecked(activity.isCashPaymentsAllowed());
        // The credit setting decides which payment switch is fixed, and both branches override the
        // cash state applied just above.
        if (activity.isCreditPaymentsAllowed()) {
            // "Credit Card" is shown but locked on.
            creditCardSwitch.setVisibility(View.VISIBLE);
            creditCardSwitch.setChecked(true);
            creditCardSwitch.setClickable(false);
            cashSwitch.setClickable(true);
            // Whenever credit is allowed, cash starts unchecked, whatever was stored before. The
            // user may switch it on.
            cashSwitch.setChecked(false);
            cashSwitch.setText(R.string.new_listing_cash_type_descriptor);
        } else {
            // "Credit Card" is unchecked, not clickable, and hidden.
            creditCardSwitch.setChecked(false);
            creditCardSwitch.setClickable(false);
            creditCardSwitch.setVisibility(View.GONE);
            // "Cash" is checked and locked on.
            cashSwitch.setClickable(false);
            cashSwitch.setChecked(true);
            cashSwitch.setText(R.string.new_listing_cash_type_only_descriptor);

        }

        nextButton = (Button) priceFormSection.findViewById(R.id.next_button);
        nextButton.setText(R.string.new_listing_price_button_text);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the button before hideKeyboard looks up the focused view, so the
                // price field no longer holds it.
                nextButton.requestFocus();
                NewListingPriceFragment.hideKeyboard(NewListingPriceFragment.this.getActivity());

                String priceFieldString = priceField.getText().toString();
                Double price;

                try {
                    // parseDouble trims surrounding whitespace: " 12.5 " gives 12.5. An empty
                    // field or "abc" throws and shows price_invalid. "0" and "-5" both parse but
                    // fail the check below and show price_required.
                    price = Double.parseDouble(priceFieldString);
                    if (price <= 0.00) {
                        // Toasts use the application context rather than the activity, and each
                        // failed check returns without storing anything.
                        Toast.makeText(TroveApplication.getAppContext(), R.string.price_required, Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (NumberFormatException exception) {
                    Toast.makeText(TroveApplication.getAppContext(), R.string.price_invalid, Toast.LENGTH_LONG).show();
                    return;
                }

                // Requires at least one payment method. Only when that holds are the price, the
                // credit, cash and fixed-price flags, and the analytics event processed.
                if (!creditCardSwitch.isChecked() && !cashSwitch.isChecked()) {
                    Toast.makeText(TroveApplication.getAppContext(), R.string.payment_type_required, Toast.LENGTH_LONG).show();
                } else {
                    ((NewListingActivity)getActivity()).setPrice(price);
                    ((NewListingActivity)getActivity()).setCreditPaymentsAllowed(creditCardSwitch.isChecked());
                    ((NewListingActivity)getActivity()).setCashPaymentsAllowed(cashSwitch.isChecked());
                    ((NewListingActivity)getActivity()).setFixedPrice(fixedPriceSwitch.isChecked());
                    // Tracking runs after the values are stored and before the step change. Its
                    // exceptions are swallowed, so navigation still happens if tracking fails.
                    try {
                        EventProperties eventProperties = new EventProperties();
                        eventProperties.put("price", price.doubleValue());
                        AnalyticsTracker.getInstance().trackEventWithProperties("MixpanelEventNewListingPrice", eventProperties);
                    } catch (Exception e) {
                    }
                    ((NewListingActivity) getActivity()).showStep(NewListingActivity.Step.Availability);
                }
            }
        });

        return priceFormSection;
    }
}
