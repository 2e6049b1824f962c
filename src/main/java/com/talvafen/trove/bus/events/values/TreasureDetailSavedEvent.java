/*
 * Carries one final Long field, taken from the constructor argument, for subscribers.
 */
package com.talvafen.trove.bus.events.values;

public class TreasureDetailSavedEvent {
    public final Long value;

    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public TreasureDetailSavedEvent(Long value) {
        this.value = value;
    }
}
