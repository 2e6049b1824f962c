package com.talvafen.trove.bus.events.values;

public class LongValueHolderN {
    public final Long value;

    /**
     * Takes a primitive long, so value is never null, and a null Long argument throws.
     */
    public LongValueHolderN(long value) {
        this.value = value;
    }
}
