/*
 * Wraps one Long given to the constructor, which may be null, for any subscriber on the bus.
 */
package com.talvafen.trove.bus.events.values;

/**
 * Useful for posting inter application Event Bus Events.
 */
public class SharedFriendsFetchEvent {
    /**
     * Public and mutable, so any subscriber can change it for later ones.
     */
    public Long value;

    public SharedFriendsFetchEvent(Long value) {
        this.value = value;
    }
}
