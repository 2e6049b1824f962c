/*
 * Wraps one nullable Long as an event payload; the final field is assigned once by the constructor
 * and never changes afterwards.
 */
package com.talvafen.trove.bus.events.values;

public class UserSavedEvent {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public UserSavedEvent(Long value) {
        this.value = value;
    }
}
