/*
 * Writes chat data to Firebase. A text message is pushed under a conversation node keyed by the
 * ordered pair of user IDs plus an optional treasure, and a trigger record pointing to the new
 * message key is pushed to msg_triggers. Treasure summaries are stored under msg_treasures, and
 * messagesRef returns the same node that sendMessage writes to.
 */
package com.talvafen.trove.common.messaging;

import com.firebase.client.Firebase;
import com.talvafen.trove.common.messaging.type.MessageType;
import com.talvafen.trove.common.util.FirebaseUtil;
import com.talvafen.trove.common.messaging.model.Message;
import com.talvafen.trove.common.messaging.model.TreasureMessage;
import com.talvafen.trove.common.messaging.model.MessageEventData;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MessageSender {
    private static String pairKey(Long uid1, Long uid2, Long treasureId) {
        StringBuilder pair = new StringBuilder();
        // The smaller ID goes first, so both participants build the same key. (9, 4) and (4, 9)
        // both give "4-9", or "4-9-30" with treasure 30; equal IDs take the else branch.
        if (uid1 < uid2) {
            pair.append(uid1.toString());
            pair.append('-');
            pair.append(uid2.toString());
        } else {
            pair.append(uid2.toString());
            pair.append('-');
            pair.append(uid1.toString());
        }
        if (treasureId != null) {
            pair.append('-');
            pair.append(treasureId.toString());
        }
        return pair.toString();
    }

    public void sendMessage(String messageText, Long currUser, Long otherUser, Long treasureId) {
        StringBuilder messagesRef = new StringBuilder();
        messagesRef.append("msg_messages/");
        messagesRef.append(pairKey(currUser, otherUser, treasureId));
        Firebase messagesLeaf = FirebaseUtil.getChildRef(messagesRef.toString());
        // The timestamp is the current instant in UTC. The type is the lowercased name of TEXT.
        Message message = new Message(currUser, DateTime.now().withZone(DateTimeZone.UTC), messageText, MessageType.TEXT.toString().toLowerCase());
        // push() creates a child with a generated, time-ordered key that is available locally at
        // once, so the trigger can reference it right away.
        Firebase newMessage = messagesLeaf.push();
        newMessage.setValue(message);
        // The trigger write is issued straight after the message write, without waiting for that
        // write to complete.
        addTrigger(newMessage.getKey(), currUser, otherUser, treasureId);
    }

    public void saveTreasure(Long treasureId, String name, String primaryImage) {
        String key = "treasure-" + treasureId.toString();
        Firebase treasureRef = FirebaseUtil.getChildRef("msg_treasures/" + key);
        TreasureMessage treasure = new TreasureMessage(treasureId, name, primaryImage);
        // setValue replaces the whole treasure node, so saving again overwrites the earlier name
        // and image.
        treasureRef.setValue(treasure);
    }

    private void addTrigger(String messageKey, Long senderId, Long receiverId, Long treasureId) {
        Firebase triggerRef = FirebaseUtil.getChildRef("msg_triggers");
        MessageEventData triggerMessage = new MessageEventData(messageKey, senderId, receiverId, treasureId);
        Firebase trigger = triggerRef.push();
        trigger.setValue(triggerMessage);
    }

    /**
     * Builds the path exactly as sendMessage does, so listeners attach to the node where messages
     * are pushed.
     */
    public static Firebase messagesRef(Long user1Id, Long user2Id, Long treasureId) {
        StringBuilder messagesRef = new StringBuilder();
        messagesRef.append("msg_messages/");
        messagesRef.append(pairKey(user1Id, user2Id, treasureId));
        return FirebaseUtil.getChildRef(messagesRef.toString());
    }
}
