/*
 * Builds Firebase paths for a user's conversation list and marks one conversation as read by
 * writing false to its unread flag. The path has the form
 * msg_conversations/user-<id>/other-user-<otherId>[-<treasureId>]/unread.
 */
package com.talvafen.trove.common.messaging;

import com.firebase.client.Firebase;
import com.talvafen.trove.common.util.FirebaseUtil;

public class ConversationReadState {
    private static String userKey(Long userId) {
        StringBuilder key = new StringBuilder();
        key.append("user-");
        // Throws NullPointerException when userId is null.
        key.append(userId.toString());
        return key.toString();
    }

    private static String conversationKey(Long userId, Long otherUserId, Long treasureId) {
        StringBuilder key = new StringBuilder();
        key.append("other-user-");
        key.append(otherUserId.toString());
        // For other user 12 and treasure 40 the key is "other-user-12-40". A null treasureId gives
        // "other-user-12", a different node from any treasure-specific conversation.
        if (treasureId != null) {
            key.append('-');
            key.append(treasureId.toString());
        }
        return key.toString();
    }

    public static Firebase userConversationsRef(Long userId) {
        StringBuilder ref = new StringBuilder();
        ref.append("msg_conversations/");
        ref.append(userKey(userId));
        return FirebaseUtil.getChildRef(ref.toString());
    }

    public void markConversationRead(Long userId, Long otherUserId, Long treasureId) {
        // Only the unread child is overwritten; the conversation's sibling fields stay as they
        // are.
        userConversationsRef(userId)
                .child(conversationKey(userId, otherUserId, treasureId))
                .child("unread")
                .setValue(false);
    }
}
