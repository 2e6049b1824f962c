/*
 * Carries one final message string as an EventBus payload.
 */
package com.talvafen.trove.bus.events.messages;

public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
