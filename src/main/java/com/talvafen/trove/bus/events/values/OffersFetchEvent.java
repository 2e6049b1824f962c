/*
 * Wraps one final Long that only the constructor can set.
 */
package com.talvafen.trove.bus.events.values;

public class OffersFetchEvent {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public OffersFetchEvent(Long value) {
        this.value = value;
    }
}
