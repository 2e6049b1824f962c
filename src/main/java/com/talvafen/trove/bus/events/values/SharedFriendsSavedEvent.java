/*
 * Holds one Long from its constructor, null allowed, for subscribers receiving this event on the
 * bus.
 */
package com.talvafen.trove.bus.events.values;

/**
 * Useful for posting inter application Event Bus Events.
 */
public class SharedFriendsSavedEvent {
    /**
     * Public and mutable, so any subscriber can change it for later ones.
     */
    public Long value;

    public SharedFriendsSavedEvent(Long value) {
        this.value = value;
    }
}
