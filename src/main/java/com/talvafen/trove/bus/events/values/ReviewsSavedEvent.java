/*
 * An event type with no fields, so every instance carries the same nothing.
 */
package com.talvafen.trove.bus.events.values;

/**
 * Carries no fields. Subscribers react to the class alone.
 */
public class ReviewsSavedEvent
{
    public ReviewsSavedEvent()
    {

    }
}
