package com.talvafen.trove.bus.events.values;

public class FinalLongValueHolderS {
    /**
     * A boxed Long that may be null. Check before unboxing.
     */
    public final Long value;

    public FinalLongValueHolderS(Long value) {
        this.value = value;
    }
}
