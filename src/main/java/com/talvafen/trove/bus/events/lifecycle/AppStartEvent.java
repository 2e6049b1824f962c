package com.talvafen.trove.bus.events.lifecycle;

/**
 * Posted once the app start sync task
 * has been launched.
 *
 */
public class AppStartEvent
{
    /**
     * Carries no fields. Subscribers react to the class alone.
     */
    public AppStartEvent()
    {

    }
}
