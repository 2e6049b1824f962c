/*
 * Drives the multi-step offer screen as a buyer against a seller's listing, then checks what
 * reached the server. Traders.sellerTreasure creates a listing with the options each test needs,
 * and buyerOpens signs the buyer in and builds the screen. Each step is reached by awaiting its
 * view before using it. The card test uses pay to run the payment activity in process and hand its
 * result back; its answer depends on the static nonceForTest, which tearDown resets.
 */
package com.talvafen.trove.activity.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.braintreepayments.api.dropin.BraintreePaymentActivity;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.buyingselling.BuyingOffersActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.views.offer.ShippingAddressViewGroup;
import com.talvafen.trove.web.location.LocationAddress;
import com.talvafen.trove.web.offer.Offer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddOfferActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        // The field is static and the class loader is shared across tests, so a nonce left here
        // would make the next test's payment succeed.
        BraintreePaymentActivity.nonceForTest = null;
        standIn.stop();
    }

    /**
     * The buyer is signed in before the activity is built, so the screen's first requests carry
     * the buyer's session.
     */
    private static AddOfferActivity buyerOpens(long treasureId) throws Exception {
        Traders.signIn("buyer");
        return Robolectric.buildActivity(AddOfferActivity.class,
                AddOfferActivity.createIntent(treasureId, TroveApplication.getAppContext())).setup().get();
    }

    /** Runs the Braintree stand-in the activity started and hands its answer back. */
    private static void pay(AddOfferActivity activity) throws Exception {
        // The payment screen is started from the activity's own flow, so its intent is awaited
        // instead of read once; it must target the Braintree activity.
        Intent payment = StandIn.await("the payment screen", () -> shadowOf(activity).getNextStartedActivity());
        assertEquals(BraintreePaymentActivity.class.getName(), payment.getComponent().getClassName());
        Activity braintree = Robolectric.buildActivity(BraintreePaymentActivity.class, payment).setup().get();
        // Hands back the payment screen's own result code and data against the original intent, as
        // the system does when a started activity finishes.
        shadowOf(activity).receiveResult(payment, shadowOf(braintree).getResultCode(), shadowOf(braintree).getResultIntent());
    }

    @Test
    public void cashOfferWithAppointmentReachesTheServer() throws Exception {
        // In these tests the second flag brings in the shipping step. With both flags false, the
        // screen goes from price straight to the appointment list.
        long treasureId = Traders.sellerTreasure(false, false);
        final AddOfferActivity activity = buyerOpens(treasureId);
        EditText price = StandIn.await("the price step", () -> activity.findViewById(R.id.price_field));
        price.setText("35");
        activity.findViewById(R.id.next_button).performClick();
        ListView slots = StandIn.await("the appointment step", () -> activity.findViewById(R.id.availability_list_view));
        // Picking the first slot sends the offer. The check below expects its appointment to equal
        // Traders.SLOT.
        shadowOf(slots).performItemClick(0);
        Intent next = StandIn.await("the buying offers", () -> shadowOf(activity).getNextStartedActivity());
        assertEquals(BuyingOffersActivity.class.getName(), next.getComponent().getClassName());

        // Offers on a listing are read back as its seller, so the session is switched before
        // asking the server.
        Traders.signIn("seller");
        List<Offer> offers = Traders.offersOnServer(treasureId);
        assertEquals(1, offers.size());
        // The typed "35" must arrive as the number 35.0; the delta only absorbs floating-point
        // rounding.
        assertEquals(35.0, offers.get(0).price, 0.001);
        assertEquals(Traders.SLOT.getMillis(), offers.get(0).getAppointment().getMillis());
    }

    @Test
    public void shippingOfferSavesItsAddressAndGoesOnByCard() throws Exception {
        long treasureId = Traders.sellerTreasure(true, true);
        final AddOfferActivity activity = buyerOpens(treasureId);
        // When shipping is allowed, the address form comes before the price step. Its fields are
        // reached through the view group's views holder.
        ShippingAddressViewGroup form = StandIn.await("the shipping step", () -> activity.findViewById(R.id.shipping_address));
        form.views.addressee.setText("Bea Buyer");
        form.views.streetLine1.setText("5 Elm St");
        form.views.city.setText("Oakland");
        form.views.state.setText("CA");
        form.views.postalCode.setText("94601");
        activity.findViewById(R.id.next_button).performClick();
        Switch card = StandIn.await("the price step", () -> activity.findViewById(R.id.credit_card_switch));
        // After the address step, the card switch starts already on.
        assertTrue(card.isChecked());

        // A one-slot array lets the lambda store the callback's result, which await then polls.
        final Object[] addresses = new Object[1];
        TroveApplication.getInstance().getWebComponent().getLocationAddressWebService()
                .requestUserAddresses(r -> addresses[0] = r, null);
        // The result is cast to a list of addresses, and its first entry must be the address typed
        // above.
        LocationAddress saved = ((List<LocationAddress>) StandIn.await("the addresses", () -> addresses[0])).get(0);
        assertEquals("5 Elm St", saved.getStreetLine1());
        assertEquals("Oakland", saved.getCity());
    }

    @Test
    public void cardOfferStaysUnsentWhileUnpaidAndIsSentOncePaid() throws Exception {
        long treasureId = Traders.sellerTreasure(true, false);
        final AddOfferActivity activity = buyerOpens(treasureId);
        Switch card = StandIn.await("the price step", () -> activity.findViewById(R.id.credit_card_switch));
        // The switch appears before the payment client token arrives. The test waits until the
        // private clientToken field, read by reflection, is set before it chooses card.
        StandIn.await("the client token", () -> ReflectionHelpers.getField(activity, "clientToken"));
        card.setChecked(true);
        activity.findViewById(R.id.next_button).performClick();
        // First round, with nonceForTest still null: the checks below require that this answer
        // neither moves to another screen nor sends an offer.
        pay(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Traders.offersOnServer(treasureId).isEmpty());

        // Second round: with a nonce set, the same Next and payment steps must lead to the
        // appointment list, and the stored offer must record card payment.
        BraintreePaymentActivity.nonceForTest = "paid-nonce";
        activity.findViewById(R.id.next_button).performClick();
        pay(activity);
        ListView slots = StandIn.await("the appointment step", () -> activity.findViewById(R.id.availability_list_view));
        shadowOf(slots).performItemClick(0);
        Intent next = StandIn.await("the buying offers", () -> shadowOf(activity).getNextStartedActivity());
        assertEquals(BuyingOffersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PaymentMethod.CREDIT_CARD, Traders.offersOnServer(treasureId).get(0).getPaymentType());
    }

    @Test
    public void aFixedPriceShowsItsCents() throws Exception {
        // Built by hand rather than through sellerTreasure because this case needs a fixed price
        // with cents, 12.99, and cash pickup only.
        String seller = standIn.call("POST", "/login", null, "{\"facebook_token\":\"seller\"}").getAsJsonObject().get("access_token").getAsString();
        long treasureId = standIn.call("POST", "/treasures", seller, "{\"name\":\"Lamp\",\"category_id\":4,\"price\":12.99,\"fixed_price\":true,"
                + "\"culture_info\":\"en_US\",\"payment_methods\":{\"cash_payments_allowed\":true,\"credit_payments_allowed\":false},\"delivery_methods\":{\"in_person_pickup_allowed\":true,\"shipping_allowed\":false},"
                + "\"location\":{\"lat\":37.77,\"lng\":-122.42}}").getAsJsonObject().get("treasure_id").getAsLong();
        final AddOfferActivity activity = buyerOpens(treasureId);
        EditText price = StandIn.await("the price step", () -> activity.findViewById(R.id.price_field));
        assertEquals("12.99", price.getText().toString());
    }

    @Test
    public void emptyOrZeroAmountIsRefused() throws Exception {
        long treasureId = Traders.sellerTreasure(false, false);
        final AddOfferActivity activity = buyerOpens(treasureId);
        EditText price = StandIn.await("the price step", () -> activity.findViewById(R.id.price_field));
        // Empty and zero give different toasts, price_invalid for empty and price_required for 0,
        // and neither one may start another screen.
        price.setText("");
        activity.findViewById(R.id.next_button).performClick();
        assertEquals(activity.getString(R.string.price_invalid), ShadowToast.getTextOfLatestToast());
        price.setText("0");
        activity.findViewById(R.id.next_button).performClick();
        assertEquals(activity.getString(R.string.price_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
