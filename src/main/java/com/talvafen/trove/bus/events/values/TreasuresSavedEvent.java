/*
 * Wraps one final Integer set by its constructor for subscribers to read.
 */
package com.talvafen.trove.bus.events.values;

public class TreasuresSavedEvent {
    /**
     * A boxed Integer that may be null. Check before unboxing.
     */
    public final Integer value;

    public TreasuresSavedEvent(Integer value) {
        this.value = value;
    }
}
