package com.talvafen.trove.bus.events.values;

public class LongValueHolderE {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public LongValueHolderE(Long value) {
        this.value = value;
    }
}
