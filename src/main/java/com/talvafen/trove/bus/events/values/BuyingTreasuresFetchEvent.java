/*
 * Carries one Long, set once in the constructor and final after that.
 */
package com.talvafen.trove.bus.events.values;

public class BuyingTreasuresFetchEvent {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public BuyingTreasuresFetchEvent(Long value) {
        this.value = value;
    }
}
