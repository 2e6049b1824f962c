/*
 * Collects the offer price and the payment method (cash or credit card) for a listing. newInstance
 * packs the listing's price, allowed payment methods, fixed-price flag, currency symbol and
 * delivery type into the arguments. onCreateView reads those arguments, lets any saved state
 * override them and builds the form. Every price edit or switch toggle goes through
 * notifyPriceChanged, which reparses the price, refreshes the promo-credit line and tells the host
 * PriceListener. The Next button validates the price and calls onPriceConfirmed. A background task
 * loads the referral promo when the view is created and again after each PromoSavedEvent, and
 * updatePromoText works out how much of that credit applies.
 */
package com.talvafen.trove.fragment.appointment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.PromoSavedEvent;
import com.talvafen.trove.data.enums.DeliveryMethod;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.offer.DeliveryOption;
import com.talvafen.trove.web.promo.Promo;

public class AddOfferPriceFragment extends BusFragment {

    public static String fragmentTag() {
        return AddOfferPriceFragment.class.getName();
    }

    /**
     * These keys are shared by the arguments bundle and the saved-state bundle, so each value is
     * read the same way from either.
     */
    private static String PRICE_KEY = "price_key";
    private static String CREDIT_CARD_ALLOWED_KEY = "credit_card_allowed_key";
    private static String CASH_ALLOWED_KEY = "cash_allowed_key";
    private static String FIXED_PRICE_KEY = "fixed_price_key";
    private static String CURRENCY_KEY = "currency_key";
    private static String DELIVERY_TYPE_KEY = "delivery_type_key";
    private EditText priceField;
    private Switch creditCardSwitch;
    private Switch cashSwitch;
    private Button nextButton;
    private PriceListener listener;
    /**
     * Null whenever the price field's text does not parse as a number, so null must be handled
     * everywhere price is read.
     */
    private Double price;
    Boolean creditCardAllowed;
    Boolean cashAllowed;
    Boolean fixedPrice;
    String currency;
    private TextView promoCreditTextView;

    /**
     * Replaced in onCreateView by the delivery type from the arguments or saved state; it only
     * decides which credit-card label is shown.
     */
    private DeliveryMethod deliveryType = DeliveryMethod.IN_PERSON_PICKUP;

    /**
     * Null until the background fetch returns; while it is null the promo line stays hidden.
     */
    private Promo referralPromo;

    public interface PriceListener {
        void onPriceChanged(Double price, PaymentMethod method);

        void onPriceConfirmed(Double price, PaymentMethod method);
    }

    /**
     * Does nothing when no view in the activity has focus, because there is then no window token
     * to pass.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The delivery type is stored as its integer id and turned back into a DeliveryMethod with
     * fromId in onCreateView.
     */
    public static AddOfferPriceFragment newInstance(ListingDetails listingDetails, DeliveryOption deliveryOption) {
        AddOfferPriceFragment fragment = new AddOfferPriceFragment();
        Bundle arguments = new Bundle();
        arguments.putDouble(PRICE_KEY, listingDetails.price);
        arguments.putBoolean(CREDIT_CARD_ALLOWED_KEY, listingDetails.paymentMethods.creditPaymentsAllowed);
        arguments.putBoolean(CASH_ALLOWED_KEY, listingDetails.paymentMethods.cashPaymentsAllowed);
        arguments.putBoolean(FIXED_PRICE_KEY, listingDetails.fixedPrice);
        arguments.putString(CURRENCY_KEY, listingDetails.getCurrency().getSymbol());
        arguments.putInt(DELIVERY_TYPE_KEY, deliveryOption.getDeliveryType().getId());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v;
        // Arguments give the starting values; the saved-state block below overrides them after a
        // recreation.
        price = getArguments().getDouble(PRICE_KEY);
        creditCardAllowed = getArguments().getBoolean(CREDIT_CARD_ALLOWED_KEY);
        cashAllowed = getArguments().getBoolean(CASH_ALLOWED_KEY);
        currency = getArguments().getString(CURRENCY_KEY);
        fixedPrice = getArguments().getBoolean(FIXED_PRICE_KEY);
        deliveryType = DeliveryMethod.fromId(getArguments().getInt(DELIVERY_TYPE_KEY, DeliveryMethod.IN_PERSON_PICKUP.getId()));

        if (savedInstanceState != null) {
            // The argument value is the fallback, so when no price was saved (it was null) the
            // listing price is shown again.
            price = savedInstanceState.getDouble(PRICE_KEY, price);
            creditCardAllowed = savedInstanceState.getBoolean(CREDIT_CARD_ALLOWED_KEY, creditCardAllowed);
            cashAllowed = savedInstanceState.getBoolean(CASH_ALLOWED_KEY, cashAllowed);
            currency = savedInstanceState.getString(CURRENCY_KEY, currency);
            fixedPrice = savedInstanceState.getBoolean(FIXED_PRICE_KEY, fixedPrice);
            deliveryType = DeliveryMethod.fromId(savedInstanceState.getInt(DELIVERY_TYPE_KEY, DeliveryMethod.IN_PERSON_PICKUP.getId()));
        }

        v = inflater.inflate(R.layout.add_offer_price_section, container, false);
        priceField = (EditText) v.findViewById(R.id.price_field);
        TextView currencyTextView = (TextView) v.findViewById(R.id.currency_text_view);
        creditCardSwitch = (Switch) v.findViewById(R.id.credit_card_switch);

        // Only the wording of the credit-card switch depends on delivery; the payment logic below
        // is the same for both delivery types.
        if (deliveryType == DeliveryMethod.IN_PERSON_PICKUP) {
            creditCardSwitch.setText(R.string.add_pickup_offer_credit_card_descriptor);
        } else {
            creditCardSwitch.setText(R.string.add_shipping_offer_credit_card_descriptor);
        }

        cashSwitch = (Switch) v.findViewById(R.id.cash_switch);
        promoCreditTextView = (TextView) v.findViewById(R.id.promo_credit_textview);
        nextButton = (Button) v.findViewById(R.id.next_button);

        final TextView fixPriceTextView = (TextView) v.findViewById(R.id.add_offer_fix_price_text);
        // Shows the full amount, dropping trailing zeros, so 12.99 is shown as "12.99" and 12.0 as "12".
        priceField.setText(BigDecimal.valueOf(price).stripTrailingZeros().toPlainString());

        if (currency != null) {
            currencyTextView.setText(currency);
        }

        // A fixed price is made read-only by disabling the field, removing focus and dropping its
        // key listener, and the field is drawn without a background so it reads as plain text.
        if (fixedPrice) {
            fixPriceTextView.setText(R.string.price_fixed_by_seller);
            fixPriceTextView.setTextColor(getResources().getColor(R.color.trove_orange));
            priceField.setEnabled(false);
            priceField.setFocusable(false);
            priceField.setCursorVisible(false);
            priceField.setKeyListener(null);
            priceField.setBackgroundColor(Color.TRANSPARENT);
        } else {
            priceField.setFocusableInTouchMode(true);
            fixPriceTextView.setVisibility(View.INVISIBLE);
        }

        listener = (PriceListener) getActivity();
        // Starting choice: credit card when it is allowed, otherwise cash; the branches below then
        // adjust visibility and locking.
        creditCardSwitch.setChecked(creditCardAllowed);
        cashSwitch.setChecked(!creditCardAllowed);
        // When both methods are allowed the user can switch between them. When only one is
        // allowed, the other switch is hidden and the remaining one is checked and locked. When
        // neither is allowed, no branch runs and both switches keep the states set above.
        if (creditCardAllowed && cashAllowed) {
            // both available
            creditCardSwitch.setVisibility(View.VISIBLE);
            creditCardSwitch.setClickable(true);

            cashSwitch.setVisibility(View.VISIBLE);
            cashSwitch.setClickable(true);
        } else if (cashAllowed) {
            // cash only
            creditCardSwitch.setVisibility(View.GONE);

            cashSwitch.setVisibility(View.VISIBLE);
            cashSwitch.setChecked(true);
            cashSwitch.setClickable(false);
        } else if (creditCardAllowed) {
            // credit only
            cashSwitch.setVisibility(View.GONE);

            creditCardSwitch.setVisibility(View.VISIBLE);
            creditCardSwitch.setChecked(true);
            creditCardSwitch.setClickable(false);
        }


        // Every edit, including each keystroke, reparses the price and notifies the host.
        priceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyPriceChanged();
            }
        });

        // Keeps the two switches mutually exclusive. setChecked calls this listener only when the
        // state really changes, so the chain stops quickly. For example, turning cash on sets card
        // to off, the listener then runs for card and sets cash to on, which it already is, so
        // nothing more happens. A single toggle therefore calls notifyPriceChanged twice.
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == cashSwitch) {
                    creditCardSwitch.setChecked(!isChecked);
                }
                if (buttonView == creditCardSwitch) {
                    cashSwitch.setChecked(!isChecked);
                }
                notifyPriceChanged();
            }
        };
        creditCardSwitch.setOnCheckedChangeListener(checkedListener);
        cashSwitch.setOnCheckedChangeListener(checkedListener);

        nextButton.setText(R.string.add_offer_continue);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves focus to the button before hiding the keyboard and reading the price
                // field.
                nextButton.requestFocus();
                hideKeyboard(getActivity());
                String priceAmount = priceField.getText().toString();
                Double priceLong;
                // Empty or non-numeric text such as "abc" throws and shows price_invalid; "0" or
                // "-5" parse but show price_required. Either way onPriceConfirmed is not called.
                try {
                    priceLong = Double.parseDouble(priceAmount);
                    if (priceLong <= 0) {
                        Toast.makeText(TroveApplication.getAppContext(), R.string.price_required, Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (NumberFormatException ne) {
                    Toast.makeText(TroveApplication.getAppContext(), R.string.price_invalid, Toast.LENGTH_LONG).show();
                    return;
                }

                listener.onPriceConfirmed(priceLong, getPaymentMethod());
            }
        });

        // The first load asks for a promo without forcing a refresh; a forced reload only happens
        // after PromoSavedEvent.
        fetchReferralPromo(false, this);
        // Sends the starting price and payment method to the host before any edit. This needs
        // listener, which is set above.
        notifyPriceChanged();
        return v;
    }

    /**
     * Can only be called after onCreateView has set priceField and listener. Unparsable text makes
     * price null, and the host receives that null.
     */
    private void notifyPriceChanged() {
        String priceAmount = priceField.getText().toString();
        try {
            price = Double.parseDouble(priceAmount);
        } catch (NumberFormatException ne) {
            price = null;
        }
        updatePromoText();
        listener.onPriceChanged(price, getPaymentMethod());
    }

    /**
     * Any state other than the card switch being checked counts as cash, including when the card
     * switch is hidden.
     */
    private PaymentMethod getPaymentMethod() {
        return creditCardSwitch.isChecked() ? PaymentMethod.CREDIT_CARD : PaymentMethod.CASH;
    }

    /**
     * Static, so the task captures the fragment only through the reference it is given. The result
     * is applied through getOwner().
     */
    private static void fetchReferralPromo(final boolean refresh, final AddOfferPriceFragment fragment) {
        AsyncDataTask task = new AsyncDataTask(fragment) {
            @Override
            protected Object loadInBackground() {
                return loadPromo();
            }

            @Override
            protected void onResult(Object result) {
                setPromo((Promo) result);
            }

            protected Promo loadPromo() {
                // The refresh flag is passed straight through to the promo service.
                return TroveApplication.getInstance().getDataComponent().getPromoService().getReferralPromo(refresh);
            }

            // Runs with the task's result: it stores the promo on the owning fragment and redraws
            // the promo line from the current price.
            protected void setPromo(Promo promo) {
                ((AddOfferPriceFragment) getOwner()).referralPromo = promo;
                ((AddOfferPriceFragment) getOwner()).updatePromoText();
            }
        };
        Void[] params = new Void[0];
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }

    /**
     * A null price is left out, so restoring falls back to the listing price from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (price != null) {
            outState.putDouble(PRICE_KEY, price);
        }
        outState.putBoolean(CREDIT_CARD_ALLOWED_KEY, creditCardAllowed);
        outState.putBoolean(CASH_ALLOWED_KEY, cashAllowed);
        outState.putBoolean(FIXED_PRICE_KEY, fixedPrice);
        outState.putString(CURRENCY_KEY, currency);
        outState.putInt(DELIVERY_TYPE_KEY, deliveryType.getId());
        super.onSaveInstanceState(outState);
    }

    /**
     * Delivered on the main thread, and only while started, because BusFragment registers in
     * onStart; it forces a fresh promo load.
     */
    public void onEventMainThread(PromoSavedEvent event) {
        fetchReferralPromo(true, this);
    }

    /**
     * promoCreditTextView is null until onCreateView binds it, which covers a promo result that
     * arrives first. Example with 20 in current credit and a 50 minimum: a price of 30 is below
     * 50, so the pink "does not qualify" text shows. With a 25 minimum, a price of 45.80 applies
     * min(45, 20) = 20, and a price of 12.99 applies min(12, 20) = 12. intValue drops the cents.
     */
    private void updatePromoText() {
        if (promoCreditTextView != null) {
            if (referralPromo == null || price == null || referralPromo.getThermometer().getCurrent() == 0) {
                promoCreditTextView.setVisibility(View.GONE);
            } else {
                if (referralPromo.getMinPurchaseAmount() > price) {
                    String noPromoCreditText = getString(R.string.add_offer_promo_credit_no_qualify_descriptor, referralPromo.getThermometer().getCurrent(), referralPromo.getMinPurchaseAmount());
                    promoCreditTextView.setText(Html.fromHtml(noPromoCreditText));
                    promoCreditTextView.setVisibility(View.VISIBLE);
                    promoCreditTextView.setTextColor(getResources().getColor(R.color.trove_pink));
                } else {
                    Integer creditApplied = Math.min(price.intValue(), referralPromo.getThermometer().getCurrent());
                    String promoCreditText = getString(R.string.add_offer_promo_credit_descriptor, referralPromo.getThermometer().getCurrent(), creditApplied);
                    promoCreditTextView.setText(Html.fromHtml(promoCreditText));
                    promoCreditTextView.setVisibility(View.VISIBLE);
                    promoCreditTextView.setTextColor(getResources().getColor(R.color.trove_dark_blue));
                }
            }
        }
    }
}
