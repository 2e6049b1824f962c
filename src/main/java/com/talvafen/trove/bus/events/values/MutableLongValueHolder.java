package com.talvafen.trove.bus.events.values;

/**
 * Useful for posting inter application Event Bus Events.
 */
public class MutableLongValueHolder {
    /**
     * Public and mutable, so any subscriber can change it for later ones.
     */
    public Long value;

    public MutableLongValueHolder(Long value) {
        this.value = value;
    }
}
