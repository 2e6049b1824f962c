/*
 * Wraps a single final Long that the constructor boxes from its primitive long argument.
 */
package com.talvafen.trove.bus.events.values;

public class TreasureDetailFetchEvent {
    public final Long value;

    /**
     * Takes a primitive long, so value is never null, and a null Long argument throws.
     */
    public TreasureDetailFetchEvent(long value) {
        this.value = value;
    }
}
