/*
 * Carries one Long, fixed at construction and final from then on.
 */
package com.talvafen.trove.bus.events.values;

public class SellingTreasuresFetchEvent {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public SellingTreasuresFetchEvent(Long value) {
        this.value = value;
    }
}
