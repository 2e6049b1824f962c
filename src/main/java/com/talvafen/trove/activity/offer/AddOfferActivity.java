/*
 * Runs a multi-step flow for making an offer on a listing: it loads the listing by id, picks a
 * first step (shipping address if the listing allows shipping, otherwise price), and swaps
 * fragments into one container as each fragment reports back through the listener callbacks.
 * Confirming a price leads to payment: credit card goes through the Braintree drop-in screen and
 * returns via onActivityResult, while cash submits at once or first opens an appointment picker.
 * Every step writes into one shared DeliveryOption, which submitOffer sends under the submitting
 * flag. Login and email checks can pause the flow at start and before payment, and the listing id,
 * current step and offer are kept across recreation in the saved instance state.
 */
package com.talvafen.trove.activity.offer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braintreepayments.api.dropin.BraintreePaymentActivity;
import com.braintreepayments.api.dropin.Customization;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.common.base.Optional;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.activity.buyingselling.BuyingOffersActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.TreasureDetailSavedEvent;
import com.talvafen.trove.common.analytics.constants.AnalyticsEvent;
import com.talvafen.trove.common.analytics.constants.AnalyticsFields;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.EmailDialogs;
import com.talvafen.trove.common.imaging.ShareIntents;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.DeliveryMethod;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.data.enums.SettingKey;
import com.talvafen.trove.data.ids.OffsetIdConverter;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.fragment.appointment.AddOfferAppointmentFragment;
import com.talvafen.trove.fragment.appointment.AddOfferPriceFragment;
import com.talvafen.trove.fragment.appointment.AddOfferShippingFragment;
import com.talvafen.trove.fragment.login.LoginDialogFragment;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.location.LocationAddress;
import com.talvafen.trove.web.offer.DeliveryOption;
import com.talvafen.trove.web.model.payment.ClientTokenResponse;
import com.talvafen.trove.web.model.schedule.Availability;
import com.talvafen.trove.web.net.json.GsonFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class AddOfferActivity extends BaseActivity implements
        AddOfferPriceFragment.PriceListener, AddOfferShippingFragment.ShippingListener,
        AddOfferAppointmentFragment.AppointmentListener, LoginDialogFragment.LoginDialogListener {
    // Data
    private Long treasureId;
    /**
     * Listing loaded asynchronously; stays null until loadTreasure's response arrives while the
     * activity is not paused, yet most steps read from it.
     */
    private ListingDetails treasure;
    /**
     * The offer being built; each step's callback writes into this object and submitOffer sends
     * it. On recreation it is replaced by the copy parsed from saved JSON.
     */
    private DeliveryOption offer;

    // Ui
    private ProgressBarCircularIndeterminate progressIndicator;
    /**
     * Braintree client token; cleared in onStart and refilled asynchronously by fetchClientToken,
     * so it is null until that request answers.
     */
    private String clientToken;
    private Toolbar toolbar;
    /**
     * Guards submitOffer against sending twice; set before the request and cleared by either
     * response listener and again in onResume.
     */
    private boolean submitting = false;
    /**
     * Stays Null until the listing loads; showCurrentStep then picks the first step. A
     * restored value skips that choice.
     */
    private OfferStep currentStep = OfferStep.Null;

    private String logTag = AddOfferActivity.class.getName();

    @Override
    public String getLogTag() {
        return logTag;
    }

    /**
     * The listing id travels as a long extra under the key onCreate reads back; onCreate falls
     * back to 0 when the extra is missing.
     */
    public static Intent createIntent(long treasure, Context context) {
        Intent intent = new Intent(context, AddOfferActivity.class);
        intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasure);

        return intent;
    }

    /**
     * Order matters: show the spinner, read the id, start a fresh offer, run the access check,
     * then let saved state override the id, step and offer before the listing request. Because the
     * access check runs before restoring, a login or email dialog can also appear on recreation;
     * its return value is not used here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offer);

        progressIndicator = (ProgressBarCircularIndeterminate) findViewById(R.id
                .loading_progress_indicator);
        showProgress();

        treasureId = getIntent().getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0);

        offer = new DeliveryOption();
        offer.init();

        checkAccess();

        if (savedInstanceState != null) {
            treasureId = savedInstanceState.getLong(AppConstants.REMOTE_TREASURE_ID_KEY,
                    treasureId);
            // When the bundle lacks the key the step becomes Price; valueOf throws for any string
            // that is not one of the four constant names.
            currentStep = OfferStep.valueOf(savedInstanceState.getString("current_step",
                    OfferStep.Price.toString()));
            // If parsing the saved offer throws, the exception is logged and the fresh offer from
            // init stays in place.
            try {
                String offerStr = savedInstanceState.getString("new_offer");
                offer = GsonFactory.create().fromJson(offerStr, DeliveryOption.class);
            } catch (Exception e) {
                Logger.logException(e, "Error retrieving savedInstanceState");
            }
        }

        // The weak reference lets the response callback skip an activity that has already been
        // collected.
        loadTreasure(treasureId, new WeakReference<AddOfferActivity>(this));
    }

    /**
     * Returns true when the flow must pause: either the login dialog was shown (when
     * SessionManager.canShowInviteReminder is false) or checkPaymentSetup showed the email dialog.
     * Callers move on only on false; the flow later resumes through onLoginComplete or the email
     * callback.
     */
    private boolean checkAccess() {
        boolean accessDenied = false;

        if (!SessionManager.canShowInviteReminder()) {
            // login
            LoginDialogFragment newFragment = LoginDialogFragment.newInstance(getResources()
                    .getString(R.string.login_no_strangers_here_messaging_descriptor), false);
            newFragment.show(getSupportFragmentManager(), LoginDialogFragment.TAG);
            accessDenied = true;
        } else {
            // check payment credential
            accessDenied = checkPaymentSetup();
        }

        return accessDenied;
    }

    /**
     * Returns true and shows the email dialog when the settings store has no valid email.
     * Completing the dialog opens the price fragment directly instead of going through
     * showCurrentStep, so currentStep and the toolbar are left as they were.
     */
    private boolean checkPaymentSetup() {
        boolean accessDenied;
        // check payment
        if (!TroveApplication.getInstance().getDataComponent().getSettingsStore().hasValidEmail()) {
            EmailDialogs.showEmailDialog(this, null, new EmailDialogs.EmailCallback() {
                @Override
                public void onComplete() {
                    showPriceFragment();
                }
            });
            accessDenied = true;
        } else {
            accessDenied = false;
        }
        return accessDenied;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the token is dropped here, the fetch in onResume must answer before a card
        // payment can launch.
        clientToken = null;
    }

    /**
     * The toolbar is looked up and installed on every resume; updateToolbar runs only when the
     * layout has one. Resetting submitting lets the user retry after coming back to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            updateToolbar();
        }

        // reset submit flag
        submitting = false;

        // Refetches the payment token on each resume, pairing with the clear in onStart.
        fetchClientToken();
    }


    /**
     * Replaces the container's content with a new shipping fragment for the loaded listing, under
     * the fragment's own tag and without a back stack entry.
     */
    private void showShippingFragment() {
        // create fragment
        Fragment fragment = AddOfferShippingFragment.newInstance(treasure);

        // launch fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.replace(R.id.add_offer_fragment_container, fragment,
                    AddOfferShippingFragment.fragmentTag());
        }
        transaction.commit();
    }

    /**
     * Same pattern as showShippingFragment, but also passes the shared offer object into the price
     * fragment.
     */
    private void showPriceFragment() {
        // create fragment
        Fragment fragment = AddOfferPriceFragment.newInstance(treasure, offer);

        // launch fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.replace(R.id.add_offer_fragment_container, fragment,
                    AddOfferPriceFragment.fragmentTag());
        }
        transaction.commit();
    }

    /**
     * Static so the anonymous listener holds only the weak reference and not the activity. On
     * success the listing is stored and showCurrentStep runs, unless the activity is gone or
     * paused or the response is null; in those cases, and on error, nothing changes.
     * onLoginComplete and the saved-detail event call this again when the listing is still
     * missing.
     */
    private static void loadTreasure(Long treasureId, final WeakReference<AddOfferActivity>
            activityRef) {
        TroveApplication.getInstance().getWebComponent().getTreasureWebService().requestTreasureDetail(
                treasureId,
                new Response.Listener<ListingDetails>() {
                    @Override
                    public void onResponse(ListingDetails response) {
                        handleTreasure(response);
                    }

                    public void handleTreasure(ListingDetails response) {

                        // get activity
                        AddOfferActivity activity = activityRef.get();

                        // update if not paused
                        if (activity != null && !activity.isPaused() && response != null) {
                            activity.treasure = response;

                            activity.showCurrentStep();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // ignore
                    }
                }
        );
    }

    /**
     * Sets title and subtitle per step; the Null step matches no case and leaves the toolbar
     * unchanged. It reads toolbar without a null check, so it relies on onResume having found it.
     */
    public void updateToolbar() {
        switch(currentStep) {
            case Shipping:
                toolbar.setTitle(R.string.title_activity_add_offer);
                toolbar.setSubtitle(R.string.instruction_fragment_add_offer_shipping);
                break;
            case Price:
                toolbar.setTitle(R.string.title_activity_add_offer);
                toolbar.setSubtitle(R.string.instruction_fragment_add_offer_price);
                break;
            case Appointment:
                toolbar.setTitle(R.string.title_fragment_pick_appointment);
                toolbar.setSubtitle(R.string.instruction_fragment_pick_appointment);
                break;
        }
    }

    /**
     * Needs treasure loaded, because choosing a step from Null reads its delivery methods.
     * Example: with no restored step, a listing that allows shipping starts at Shipping and one
     * that does not starts at Price; a restored step is used as it is.
     */
    public void showCurrentStep() {
        // check state
        if (currentStep == OfferStep.Null) {
            // choose default
            if (treasure.deliveryMethods.getShippingAllowed()) {
                currentStep = OfferStep.Shipping;
            } else {
                currentStep = OfferStep.Price;
            }
        }

        updateToolbar();

        // Only the Price branch hides the spinner here; for Shipping the spinner stays until the
        // shipping fragment calls onAddressesReady.
        switch(currentStep) {
            case Shipping:
                showShippingFragment();
                break;
            case Price:
                hideProgress();
                showPriceFragment();
                break;
            // The appointment fragment itself is put in place by proceedToPayment or
            // onActivityResult; here it is looked up by class name and, if found, given the
            // listing's availabilities.
            case Appointment:
                // set treasure appointments if requested
                Fragment fragment = getFragmentManager().findFragmentByTag(
                        AddOfferAppointmentFragment.class.getName());
                if (fragment != null && fragment instanceof AddOfferAppointmentFragment) {
                    ((AddOfferAppointmentFragment) fragment).setAppointments(treasure.getAvailabilities());
                }
                break;
        }
    }

    /**
     * Records the amount and payment method on the shared offer without advancing the flow.
     */
    @Override
    public void onPriceChanged(Double amount, PaymentMethod paymentMethod) {
        offer.amount = amount;
        offer.setPaymentType(paymentMethod);
    }

    /**
     * Tracks the amount, stores it, then moves to payment only if checkAccess passes; otherwise a
     * dialog is shown and the flow resumes from its callback.
     */
    @Override
    public void onPriceConfirmed(Double amount, PaymentMethod paymentMethod) {

        // track if possible
        try {
            // Any exception while building or sending the analytics event is swallowed, so
            // tracking cannot stop the offer flow.
            EventProperties props = new EventProperties();

            props.put("seller_id", treasure.getSeller().getRemoteId());
            props.put("treasure_id", treasureId);
            props.put("amount", amount);
            props.put("payment_type",
                    paymentMethod.getId());

            AnalyticsTracker.getInstance().trackEventWithProperties
                    ("MixpanelEventNewOfferAmount", props);
        } catch (Exception E) {
            // ignore
        }

        // Reuses the live-edit path, so the offer holds exactly the confirmed amount and method.
        onPriceChanged(amount, paymentMethod);

        // check access
        if (!checkAccess()) {
            proceedToPayment();
        }
    }

    /**
     * Picking a shipping address fixes payment to credit card and delivery to shipping, stores the
     * address, then advances to the Price step if checkAccess passes.
     */
    @Override
    public void onAddressSelected(LocationAddress address) {
        offer.setPaymentType(PaymentMethod.CREDIT_CARD);
        offer.setDeliveryType(DeliveryMethod.SHIPPING);

        // record the address
        offer.setLocation(address);

        // track if possible
        try {
            EventProperties props = new EventProperties();

            props.put("seller_id", treasure.getSeller().getRemoteId());
            props.put("treasure_id", treasureId);

            AnalyticsTracker.getInstance().trackEventWithProperties
                    ("MixpanelEventNewOfferShipping", props);
        } catch (Exception E) {
            // ignore
        }

        // check access
        if (!checkAccess()) {
            // proceed to offer price setup
            currentStep = OfferStep.Price;
            showCurrentStep();
        }
    }

    /**
     * The shipping step's signal that its addresses are loaded; for that step this is where the
     * spinner shown in onCreate is hidden.
     */
    @Override
    public void onAddressesReady() {
        // update progress
        hideProgress();
    }

    /**
     * Copies the timeout setting and listing id into the offer, then branches on payment type.
     * Integer.valueOf throws NumberFormatException if the stored setting is missing or not a whole
     * number. A card payment hands off to the Braintree screen; cash either opens the appointment
     * picker or submits at once. Payment types other than these two take no action here.
     */
    public void proceedToPayment() {

        // add number of hours until offer timeout
        offer.offerTimeoutHours = Integer.valueOf(
                getDataComponent().getStringStore().getValue(SettingKey.OFFER_TIMEOUT_HRS.name()));

        offer.setRemoteId(treasureId);

        switch (offer.getPaymentType()) {
            case CREDIT_CARD: // if requesting credit card
                // launch payment processor if the client token is set; the offer is submitted on return
                if (clientToken != null) {
                    launchBraintreePayment();
                }
                break;
            case CASH:
                // check if we have availability and user wants in-person pickup
                if (treasure.hasAvailability() && offer.getDeliveryType() ==
                        DeliveryMethod.IN_PERSON_PICKUP) {

                    // The step is set before updateToolbar so the appointment title and
                    // instruction are shown.
                    currentStep = OfferStep.Appointment;
                    updateToolbar();

                    AddOfferAppointmentFragment newFragment = new AddOfferAppointmentFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.replace(R.id.add_offer_fragment_container, newFragment,
                            AddOfferAppointmentFragment.fragmentTag());
                    // Added to the back stack so Back pops the picker and restores the previous
                    // fragment.
                    transaction.addToBackStack(null);
                    transaction.commit();

                } else {
                    submitOffer();
                }
                break;
        }
    }

    /**
     * The button reads continue when an appointment step will follow payment and submit otherwise,
     * matching the branch onActivityResult takes. The amount shown is the currency symbol joined
     * to the Double's toString; for example, a symbol of $ and an amount of 25.0 give $25.0.
     */
    private void launchBraintreePayment() {
        String ctaText;
        // check if we have availability and user wants in-person pickup
        if (treasure.hasAvailability() && offer.getDeliveryType() ==
                DeliveryMethod.IN_PERSON_PICKUP ) {
            ctaText = getString(R.string.add_offer_continue);
        } else {
            ctaText = getString(R.string.add_offer_submit);
        }

        Customization customization = new Customization.CustomizationBuilder()
                .primaryDescription(treasure.name)
                .secondaryDescription(getString(R.string.braintree_secondary_descriptor))
                .amount(treasure.getCurrency().getSymbol() + offer.amount.toString())
                .submitButtonText(ctaText)
                .build();

        Intent intent = new Intent(getApplicationContext(), BraintreePaymentActivity.class);
        intent.putExtra("com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN", clientToken);
        intent.putExtra("com.braintreepayments.api.dropin.EXTRA_CUSTOMIZATION", customization);

        // Request code 0 is the value onActivityResult checks to recognise this screen's result.
        startActivityForResult(intent, 0);
    }

    /**
     * Stores the chosen slot's start time on the offer and then submits it.
     */
    @Override
    public void onAppointmentSelected(Availability availability) {
        DateTime startDate = availability.getStartDate();

        // track if possible
        try {
            EventProperties props = new EventProperties();

            props.put("seller_id", treasure.getSeller().getRemoteId());
            props.put("treasure_id", treasureId);
            props.put("appointment",
                    Optional.fromNullable(startDate.toString()).or("No Appointment"));

            AnalyticsTracker.getInstance().trackEventWithProperties
                    ("MixpanelEventNewOfferAvailability", props);
        } catch (Exception E) {
            // ignore
        }

        offer.setAppointment(startDate);

        // submit offer, appointment selected from list
        submitOffer();
    }

    /**
     * Submits without writing any appointment to the offer.
     */
    @Override
    public void onEmptySlotSelected() {
        // submit offer
        submitOffer();
    }

    /**
     * Returns an empty list before the listing loads, so the fragment can ask at any time without
     * a null result.
     */
    @Override
    public List<Availability> getAppointments() {
        return (treasure == null) ? new ArrayList<Availability>() : treasure.getAvailabilities();
    }

    /**
     * Only a RESULT_OK from request 0 is handled; any other result leaves the user on the current
     * step. The drop-in's nonce is stored on the offer, and then the same appointment-or-submit
     * choice as the cash branch of proceedToPayment is made.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request code 0 is the Braintree payment screen
        if (requestCode == 0) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String nonceString = data.getStringExtra(
                            "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
                    offer.paymentMethodNonce = nonceString;

                    // track if possible
                    try {
                        EventProperties props = new EventProperties();

                        props.put("seller_id", treasure.getSeller()
                                .getRemoteId());
                        props.put("treasure_id", treasureId);

                        AnalyticsTracker.getInstance().trackEventWithProperties
                                ("MixpanelEventNewOfferCreditCard", props);
                    } catch (Exception E){
                        // ignore
                    }

                    // check if we have availability and user wants in-person pickup
                    if (treasure.hasAvailability() && offer.getDeliveryType() ==
                            DeliveryMethod.IN_PERSON_PICKUP ) {
                        currentStep = OfferStep.Appointment;
                        updateToolbar();

                        AddOfferAppointmentFragment newFragment = new
                                AddOfferAppointmentFragment();
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.replace(R.id.add_offer_fragment_container, newFragment,
                                AddOfferAppointmentFragment.fragmentTag());
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        submitOffer();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the shared offer once, because the submitting flag drops repeat calls until a response
     * comes back. On success it shows a toast, records analytics in a guarded block, clears the
     * flag and opens the buying offers screen before finishing. On error it clears the flag and
     * spinner and shows an error toast, so the user can try again.
     */
    private void submitOffer() {
        // check if not submitting yet
        if (!submitting) {
            submitting = true;
            showProgress();
            getWebComponent().getOfferWebService().requestAddOffer(offer,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            Toast.makeText(TroveApplication.getAppContext(),
                                    R.string.new_offer_toast, Toast.LENGTH_LONG).show();

                            try {
                                // offer created
                                EventProperties props = new EventProperties();

                                props.put("seller_id", treasure.getSeller()
                                        .getRemoteId());
                                props.put("treasure_id", treasureId);

                                AnalyticsTracker.getInstance().trackEventWithProperties
                                        ("MixpanelEventNewOfferCompleted", props);

                                AnalyticsTracker.getInstance().incrementPeopleProperty(
                                        "add_offer_submitted_count", 1.0);

                                // track in-app purchase
                                EventProperties properties = new
                                        EventProperties();
                                properties.put(AnalyticsFields.PARAM_AMOUNT,
                                        offer.amount);
                                properties.put(AnalyticsFields.PARAM_CURRENCY,
                                        treasure.getCurrency().getCurrencyCode());
                                properties.put(AnalyticsFields.PARAM_CONTENT_ID,
                                        treasure.getRemoteId());

                                AnalyticsTracker.getInstance().trackCampaignEvent(
                                        AnalyticsEvent.EVENT_PURCHASE, properties);

                                // Counts a completed offer as a significant event for the
                                // app-rating prompt library.
                                hotchemi.android.rate.AppRate.passSignificantEvent(AddOfferActivity.this);

                                AnalyticsTracker.getInstance().trackCheckout(AddOfferActivity.this,
                                        treasure.getRemoteId(),
                                        treasure.name,
                                        offer.getPaymentType(),
                                        offer.amount.doubleValue(),
                                        treasure.getCurrency(),
                                        com.talvafen.trove.common.analytics.constants.OfferStep.OFFER_SUBMITTED_STEP.getStepNumber());
                            } catch (Exception e) {
                                Logger.logException(e, e.getMessage());
                            }

                            // done, reset submit flag
                            submitting = false;
                            hideProgress();

                            // Navigate back to buying tab
                            Intent intent = new Intent(getApplicationContext(),
                                    BuyingOffersActivity.class);
                            // CLEAR_TOP reuses an existing buying offers activity in the task and
                            // closes the activities above it, instead of stacking another copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                            finish();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideProgress();
                            submitting = false;
                            Toast.makeText(TroveApplication.getAppContext(),
                                    R.string.new_offer_error_toast,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
            );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_listing, menu);
        return true;
    }

    /**
     * Share builds a link from the share host and the id encoded by OffsetIdConverter, then starts
     * the share intent; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        if (item.getItemId() == R.id.action_share) {
            try {
                AnalyticsTracker.getInstance().trackEvent("TreasureDetailsSharePressed");
            } catch (Exception E) {
                // ignore
            }

            // share this treasure
            String remoteIdObfuscated = OffsetIdConverter.encodeId(treasureId);
            String remoteIdUrlFriendly = AppConstants.SHARE_LINK_HOST + "/" + remoteIdObfuscated;

            Intent sendIntent = ShareIntents.createShareIntent(this,
                    getString(R.string.share_any_treasure_text), remoteIdUrlFriendly);

            startActivity(sendIntent);

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * The token is fetched again because fetchClientToken makes no request while
     * SessionManager.canShowInviteReminder is false. If an email is already set, the flow resumes
     * from the current step, reloading the listing first if it never arrived.
     */
    @Override
    public void onLoginComplete() {
        // update client token
        fetchClientToken();

        if (!checkPaymentSetup()) {
            // reload
            if (treasure != null) {
                showCurrentStep();
            } else {
                loadTreasure(treasureId, new WeakReference<AddOfferActivity>(this));
            }
        }
    }

    /**
     * Declining to log in ends the offer flow.
     */
    @Override
    public void onLoginSkipped() {
        finish();
    }

    /**
     * Saves the id, step name and offer JSON under the keys onCreate reads. If serialization
     * throws, only the offer is lost; the id and step are still saved.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        savedInstanceState.putString("current_step", currentStep.toString());

        try {
            GsonFactory.create();
            JSONObject offerJs = GsonFactory.toJsonObject(offer);

            savedInstanceState.putString("new_offer", offerJs.toString());
        } catch (Exception E) {
            Logger.logException(E, "Error saving savedInstanceState");
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Requests a token only when SessionManager.canShowInviteReminder is true, the same test
     * checkAccess uses before showing login. The token lands in clientToken whenever the response
     * arrives, and no error listener is passed.
     */
    private void fetchClientToken() {
        if (SessionManager.canShowInviteReminder()) {
            getWebComponent().getPaymentWebService().requestClientToken(
                    new Response.Listener<ClientTokenResponse>() {
                        @Override
                        public void onResponse(ClientTokenResponse response) {
                            onClientTokenReceived(response);
                        }

                        public void onClientTokenReceived(ClientTokenResponse response) {
                            clientToken = response.clientToken;
                        }
                    }, null);
        }
    }

    public void showProgress() {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Event-bus callback for a saved listing; it reloads only when the listing never loaded, so a
     * listing already held is not fetched again.
     */
    public void onEventMainThread(TreasureDetailSavedEvent event) {
        if (treasure == null) {
            // reload
            loadTreasure(treasureId, new WeakReference<AddOfferActivity>(this));
        }
    }

    /**
     * Null marks a step not yet chosen. Steps are saved with toString and read back with valueOf,
     * so renaming a constant breaks restoring state saved under the old name.
     */
    public enum OfferStep {
        Price, Appointment, Shipping, Null
    }
}
