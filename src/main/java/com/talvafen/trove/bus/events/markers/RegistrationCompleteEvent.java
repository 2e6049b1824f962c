/*
 * Defines an empty event class whose instances hold no data at all.
 */
package com.talvafen.trove.bus.events.markers;

/**
 * Carries no fields. Subscribers react to the class alone.
 */
public class RegistrationCompleteEvent
{
    public RegistrationCompleteEvent()
    {

    }
}
