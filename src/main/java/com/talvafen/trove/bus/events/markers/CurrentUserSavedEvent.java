/*
 * Declares an event type with no fields and a constructor that takes no arguments.
 */
package com.talvafen.trove.bus.events.markers;

/**
 * Triggers availability loading and device registration in UserDataTask.
 */
public class CurrentUserSavedEvent
{
    public CurrentUserSavedEvent()
    {

    }
}
