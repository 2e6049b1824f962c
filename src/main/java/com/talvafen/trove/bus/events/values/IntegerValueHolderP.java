package com.talvafen.trove.bus.events.values;

public class IntegerValueHolderP {
    /**
     * A boxed Integer that may be null. Check before unboxing.
     */
    public final Integer value;

    public IntegerValueHolderP(Integer value) {
        this.value = value;
    }
}
