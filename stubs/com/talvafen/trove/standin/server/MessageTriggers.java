// Stand-in for the app's messaging back end (the worker behind its Firebase): turns each trigger the app writes under msg_triggers into both users' conversations under msg_conversations, and posts an offer message into the chat when an offer is made; all in the Firebase client's local tree.
package com.talvafen.trove.standin.server;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * A trigger is {message_name, treasure_id ("" for none), users: {sender_id, other_id}}; the message is
 * msg_messages/LOW-HIGH[-TREASURE]/message_name. Each user's copy, msg_conversations/user-ID/other-user-OTHER[-TREASURE],
 * holds the last message, its sent_date, the other user, the treasure (id, name, image) and unread (true for the receiver
 * only). A trigger is removed once handled. Users and treasures come from the server's state: offline, the client answers
 * reads only of what was written in this run.
 */
class MessageTriggers implements ChildEventListener {

    /** The app's Message sent_date pattern (DateTimeUtil), UTC. */
    private static final DateTimeFormatter SENT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

    private final Firebase root;
    private final StandInState state;

    MessageTriggers(Firebase root, StandInState state) {
        this.root = root;
        this.state = state;
        root.child("msg_triggers").addChildEventListener(this);
    }

    void stop() {
        root.child("msg_triggers").removeEventListener(this);
    }

    /** An offer message from the bidder to the seller in the treasure's chat, as a trigger of its own. */
    void offerMade(long offerId, long bidder, long seller, long treasure) {
        Map<String, Object> message = new HashMap<>();
        message.put("sender_id", String.valueOf(bidder));
        message.put("sent_date", SENT_DATE.format(Instant.now()));
        message.put("type", "offer-" + offerId);
        Firebase pushed = root.child("msg_messages/" + chat(bidder, seller, String.valueOf(treasure))).push();
        pushed.setValue(message);
        Map<String, Object> users = new HashMap<>();
        users.put("sender_id", String.valueOf(bidder));
        users.put("other_id", String.valueOf(seller));
        Map<String, Object> trigger = new HashMap<>();
        trigger.put("message_name", pushed.getKey());
        trigger.put("treasure_id", String.valueOf(treasure));
        trigger.put("users", users);
        root.child("msg_triggers").push().setValue(trigger);
    }

    private static String chat(long a, long b, String treasure) {
        return Math.min(a, b) + "-" + Math.max(a, b) + (treasure.isEmpty() ? "" : "-" + treasure);
    }

    @Override
    public void onChildAdded(final DataSnapshot trigger, String previousChildName) {
        final long sender = Long.parseLong((String) trigger.child("users/sender_id").getValue());
        final long other = Long.parseLong((String) trigger.child("users/other_id").getValue());
        final String treasure = (String) trigger.child("treasure_id").getValue();
        final Object treasureValue = treasure.isEmpty() ? null : state.chatTreasure(Long.parseLong(treasure));
        read("msg_messages/" + chat(sender, other, treasure) + "/" + trigger.child("message_name").getValue(), message -> {
            save(sender, other, treasure, message.getValue(), treasureValue, false);
            save(other, sender, treasure, message.getValue(), treasureValue, true);
            trigger.getRef().removeValue();
        });
    }

    private void save(long user, long other, String treasure, Object message, Object treasureValue, boolean unread) {
        Map<String, Object> conversation = new HashMap<>();
        conversation.put("last_message", message);
        conversation.put("sent_date", ((Map<?, ?>) message).get("sent_date"));
        conversation.put("other_user", chatUser(other));
        conversation.put("treasure", treasureValue);
        conversation.put("unread", unread);
        root.child("msg_conversations/user-" + user + "/other-user-" + other + (treasure.isEmpty() ? "" : "-" + treasure))
                .setValue(conversation);
    }

    /** The other user as the app's ChatUser reads it: id, display_name, facebook_id, image. */
    private Map<String, Object> chatUser(long id) {
        JsonObject user = state.user(id);
        Map<String, Object> chatUser = new HashMap<>();
        chatUser.put("id", String.valueOf(id));
        chatUser.put("display_name", user.has("name") ? user.get("name").getAsString() : null);
        chatUser.put("facebook_id", user.has("facebook_id") ? user.get("facebook_id").getAsString() : null);
        chatUser.put("image", user.has("profile_photo_url") ? user.get("profile_photo_url").getAsString() : null);
        return chatUser;
    }

    private void read(String path, final java.util.function.Consumer<DataSnapshot> then) {
        root.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                then.accept(snapshot);
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public void onCancelled(FirebaseError error) {
    }
}
