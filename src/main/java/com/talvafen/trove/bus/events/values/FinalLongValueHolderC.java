package com.talvafen.trove.bus.events.values;

public class FinalLongValueHolderC {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public FinalLongValueHolderC(Long value) {
        this.value = value;
    }
}
