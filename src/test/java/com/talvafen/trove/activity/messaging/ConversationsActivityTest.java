/*
 * Checks the conversations list built from chats that a buyer starts through MessagesActivity and
 * from an offer posted straight to the server. Messages are sent by opening a chat, typing and
 * pressing send, then waiting until the chat shows the text as its last row. The tests check that
 * the list is ordered newest first, that it shows each chat's last message, and that a tap opens
 * the right chat. They also check that an offer's conversation stays unread and bold until it is
 * opened, and that its card leads to the selling details.
 */
package com.talvafen.trove.activity.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.messaging.model.Conversation;
import com.talvafen.trove.common.messaging.model.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The conversations list: fed by the chat, newest first, unread until opened. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsActivityTest {

    /**
     * Tail of a listing body in single-quoted JSON, appended after the name by list, so every
     * treasure has the same category, price, payment and location.
     */
    private static final String LISTING = "','category_id':'2','price':20,'payment_methods':{'cash_payments_allowed':true},"
            + "'location':{'lat':47.6,'lng':-122.3}}";

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        // Message serving is turned on here, on top of starting the server, because every test
        // here depends on chats.
        standIn.serveMessages();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    private long list(String token, String name) throws Exception {
        // Returns the new treasure_id as a long so it can be compared with intent extras.
        return standIn.call("POST", "/treasures", token, "{'name':'" + name + LISTING).getAsJsonObject().get("treasure_id").getAsLong();
    }

    private void send(long treasure, long seller, String text) throws Exception {
        final MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.createIntent(treasure, seller, RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
        final ListView messages = (ListView) chat.findViewById(R.id.messagesList);
        // The wait ends only when the last row's text matches, which shows the message reached the
        // chat and was not just typed.
        StandIn.await("the message " + text, () -> messages.getAdapter().getCount() > 0
                && text.equals(((Message) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1)).getText()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatsShowNewestFirstWithTheirLastMessageAndOpenOnTap() throws Exception {
        String sellerToken = standIn.newUser();
        long seller = standIn.call("GET", "/user", sellerToken, null).getAsJsonObject().get("user_id").getAsLong();
        long lamp = list(sellerToken, "Lamp");
        long chair = list(sellerToken, "Chair");
        Traders.signIn("buyer");
        send(lamp, seller, "Is the lamp there?");
        Thread.sleep(1100); // sent dates have whole seconds
        send(chair, seller, "And the chair?");

        ConversationsActivity activity = Robolectric.buildActivity(ConversationsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.messagesList);
        StandIn.await("two conversations", () -> list.getAdapter().getCount() == 2);
        // The chair chat was written last, so it comes first with its own last message.
        assertEquals("Chair", text(list.getAdapter().getView(0, null, list), R.id.conversation_name));
        assertEquals("And the chair?", text(list.getAdapter().getView(0, null, list), R.id.conversation_lastmsg));
        assertEquals("Lamp", text(list.getAdapter().getView(1, null, list), R.id.conversation_name));

        Thread.sleep(1100);
        // A newer message to the lamp chat must move it back to the top.
        send(lamp, seller, "I'll take the lamp");
        StandIn.await("the lamp's chat on top", () -> "I'll take the lamp".equals(text(list.getAdapter().getView(0, null, list), R.id.conversation_lastmsg)));
        Conversation top = (Conversation) list.getAdapter().getItem(0);
        assertEquals("Lamp", top.getTreasure().getName());
        // A conversation's date must follow its last message, and the top date must be later than
        // the second one.
        assertEquals(top.getLastMessage().getSentDate(), top.getSentDate());
        assertTrue(top.getSentDate().compareTo(((Conversation) list.getAdapter().getItem(1)).getSentDate()) > 0);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        // The started chat carries the treasure and the seller as the other user.
        assertEquals(lamp, chat.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
        assertEquals(seller, chat.getLongExtra(AppConstants.REMOTE_OTHER_USER_ID_KEY, 0));
    }

    @Test
    public void anOfferIsUnreadUntilOpenedAndItsCardOpensTheSellingDetails() throws Exception {
        Traders.signIn("seller");
        // The seller lists with the app's own stored token, so the offer from another new user
        // lands in the signed-in user's conversations.
        long lamp = list(TroveApplication.getInstance().getDataComponent().getSettingsStore().getAuthToken(), "Lamp");
        standIn.call("POST", "/offers", standIn.newUser(), "{'treasure_id':" + lamp + ",'amount':15,'payment_type':1,'delivery_type':0}");

        ConversationsActivity activity = Robolectric.buildActivity(ConversationsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.messagesList);
        StandIn.await("the offer's conversation", () -> list.getAdapter().getCount() == 1);
        assertTrue(((Conversation) list.getAdapter().getItem(0)).getUnread());
        // Unread conversations show their name in bold.
        assertEquals(Typeface.BOLD, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.conversation_name)).getTypeface().getStyle());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Opening the conversation must mark it read in the list.
        StandIn.await("the conversation read", () -> !((Conversation) list.getAdapter().getItem(0)).getUnread());

        // The chat is built from the intent the tap started, so it opens exactly what the list
        // asked for.
        final MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final ListView messages = (ListView) chat.findViewById(R.id.messagesList);
        // The chat must hold a single row, and that row must have view type 4.
        StandIn.await("the offer card", () -> messages.getAdapter().getCount() == 1 && messages.getAdapter().getItemViewType(0) == 4);
        Intent next = StandIn.await("the selling details", () -> { // a placeholder row until the offers load; taps wait for the treasure
            messages.getAdapter().getView(0, null, messages).performClick();
            return shadowOf(chat).getNextStartedActivity();
        });
        assertEquals(SellingDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(lamp, next.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
    }
}
