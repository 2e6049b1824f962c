package com.talvafen.trove.bus.events.markers;

/**
 * Class: EventMarkerB
 *
 * Added to distinguish data loaded from
 * responses inside the async queue
 */
public class EventMarkerB
{
    /**
     * Posted by UserDataTask only after configs load successfully.
     */
    public EventMarkerB()
    {

    }
}
