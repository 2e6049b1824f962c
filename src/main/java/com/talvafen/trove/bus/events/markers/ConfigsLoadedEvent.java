package com.talvafen.trove.bus.events.markers;

/**
 * Class: ConfigsLoadedEvent
 *
 * Added to distinguish data loaded from
 * responses inside the async queue
 */
public class ConfigsLoadedEvent
{
    /**
     * Posted by UserDataTask only after configs load successfully.
     */
    public ConfigsLoadedEvent()
    {

    }
}
