package com.talvafen.trove.bus.events.lifecycle;

/**
 * Posted when categories are already available at app start
 */
public class CategoriesEvent
{
    /**
     * Carries no fields. Subscribers react to the class alone.
     */
    public CategoriesEvent()
    {

    }
}
