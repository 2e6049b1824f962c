package com.talvafen.trove.bus.events.markers;

/**
 * Class: UserWithRoleLoadedEvent
 *
 * Added to distinguish users with roles
 * When they are loaded from inside the async queue
 */
public class UserWithRoleLoadedEvent
{
    /**
     * Posted by UserDataTask only for a stored user with a role.
     */
    public UserWithRoleLoadedEvent()
    {

    }
}
