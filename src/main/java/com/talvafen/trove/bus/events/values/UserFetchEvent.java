/*
 * Carries one final Long from its constructor to subscribers of this event.
 */
package com.talvafen.trove.bus.events.values;

public class UserFetchEvent {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public UserFetchEvent(Long value) {
        this.value = value;
    }
}
