/*
 * Kinds of chat message that Message.getType matches by name inside its type string.
 */
package com.talvafen.trove.common.messaging.type;

public enum MessageType {
    TEXT,
    OFFER
}
