/*
 * Tests the buyer's side of a chat with a seller who logs in through the server, lists a lamp and
 * is looked up by user id in setUp. After that the app signs in as the buyer, and each test opens
 * MessagesActivity for that lamp and seller. The tests check that messages show in the order sent
 * and that an empty input is not sent. They also check the offer card's content and where a tap on
 * it leads, and that the offer button reads "make" or "update" depending on whether the buyer has
 * bid.
 */
package com.talvafen.trove.activity.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.activity.offer.AddOfferActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.messaging.model.Message;
import com.talvafen.trove.views.messaging.MessagesOfferViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat with a treasure's seller, as the buyer: messages sent, the offer card, the offer button. */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    private StandIn standIn;
    private long seller;
    private long treasure;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        standIn.serveMessages();
        // The seller logs in through the server directly, so the app's stored token stays free for
        // the buyer signed in at the end.
        String sellerToken = standIn.call("POST", "/login", null, "{'facebook_token':'seller'}").getAsJsonObject().get("access_token").getAsString();
        seller = standIn.call("GET", "/user", sellerToken, null).getAsJsonObject().get("user_id").getAsLong();
        treasure = standIn.call("POST", "/treasures", sellerToken, "{'name':'Lamp','category_id':'2','price':20,"
                + "'payment_methods':{'cash_payments_allowed':true},'location':{'lat':47.6,'lng':-122.3}}")
                .getAsJsonObject().get("treasure_id").getAsLong();
        // Signing in last makes the app act as the buyer for every test.
        Traders.signIn("buyer");
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    private MessagesActivity openChat() {
        return Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.createIntent(treasure, seller, RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void sentMessagesShowInOrderAndAnEmptyOneIsNotSent() throws Exception {
        MessagesActivity chat = openChat();
        final ListView list = (ListView) chat.findViewById(R.id.messagesList);
        EditText input = (EditText) chat.findViewById(R.id.messageInput);
        // The first send has empty input, so exactly two messages must appear afterwards.
        chat.findViewById(R.id.sendButton).performClick();
        input.setText("Is it still there?");
        chat.findViewById(R.id.sendButton).performClick();
        input.setText("Can I pick it up?");
        // The send icon must send just as the send button does.
        chat.findViewById(R.id.sendIcon).performClick();
        StandIn.await("the two messages", () -> list.getAdapter().getCount() == 2);
        // The title must name the seller, whose name comes from the server as "Trader".
        StandIn.await("the seller's name", () -> chat.getString(R.string.title_activity_messaging_with, "Trader").equals(chat.getTitle().toString()));
        assertEquals("Is it still there?", ((Message) list.getAdapter().getItem(0)).getText());
        assertEquals("Can I pick it up?",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message_body)).getText().toString());
        // After a send the input must be cleared.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void theOfferCardOpensTheTreasureForItsBidderWhoMayUpdateIt() throws Exception {
        // The offer is posted with the app's own token, so the signed-in buyer is its bidder.
        standIn.call("POST", "/offers", TroveApplication.getInstance().getDataComponent().getSettingsStore().getAuthToken(),
                "{'treasure_id':" + treasure + ",'amount':15,'payment_type':1,'delivery_type':0}");
        MessagesActivity chat = openChat();
        final ListView list = (ListView) chat.findViewById(R.id.messagesList);
        View card = StandIn.await("the offer card", () -> {
            // Only a single row that is a MessagesOfferViewGroup counts, so the wait passes over
            // any other row shown before the offer loads.
            View row = list.getAdapter().getCount() == 1 ? list.getAdapter().getView(0, null, list) : null;
            return row instanceof MessagesOfferViewGroup ? row : null;
        });
        assertEquals("15", ((TextView) card.findViewById(R.id.offer_amount_text_view)).getText().toString());
        // The card names the bidder, "Trader", in the "offered" string.
        assertEquals(chat.getString(R.string.offered, "Trader"), ((TextView) card.findViewById(R.id.profile_firstname_text_view)).getText().toString());
        final Button makeOffer = (Button) chat.findViewById(R.id.makeOfferButton);
        // The button becomes visible only once the treasure has loaded, and since this buyer has
        // already bid it must read "update offer".
        StandIn.await("the treasure", () -> makeOffer.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.update_offer), makeOffer.getText().toString());
        // For the bidder the card opens the treasure's details, not the selling details that the
        // seller gets.
        card.performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(treasure, next.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
    }

    @Test
    public void theMakeOfferButtonOpensTheOfferWizard() throws Exception {
        MessagesActivity chat = openChat();
        final Button makeOffer = (Button) chat.findViewById(R.id.makeOfferButton);
        // With no offer yet, the button must invite a new offer and open the offer wizard for this
        // treasure.
        StandIn.await("the offer button", () -> makeOffer.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.make_new_offer), makeOffer.getText().toString());
        makeOffer.performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(AddOfferActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(treasure, next.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
    }
}
