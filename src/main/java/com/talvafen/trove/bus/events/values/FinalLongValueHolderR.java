package com.talvafen.trove.bus.events.values;

public class FinalLongValueHolderR {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public FinalLongValueHolderR(Long value) {
        this.value = value;
    }
}
