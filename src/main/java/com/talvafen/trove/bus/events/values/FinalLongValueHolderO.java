package com.talvafen.trove.bus.events.values;

public class FinalLongValueHolderO {
    public final Long value;

    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public FinalLongValueHolderO(Long value) {
        this.value = value;
    }
}
