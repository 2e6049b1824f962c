package com.talvafen.trove.bus.events.values;

public class FinalLongValueHolderK {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public FinalLongValueHolderK(Long value) {
        this.value = value;
    }
}
