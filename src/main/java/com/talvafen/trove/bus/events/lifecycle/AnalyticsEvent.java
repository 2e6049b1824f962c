package com.talvafen.trove.bus.events.lifecycle;

/**
 * Triggers the analytics and sync work
 * of the app start sync task.
 */
public class AnalyticsEvent
{
    /**
     * Carries no fields. Subscribers react to the class alone.
     */
    public AnalyticsEvent()
    {

    }
}
