// Stand-in for an EventBus holder under a renamed package: getBus() is static and gives the one default de.greenrobot.event.EventBus.
package events.core.bus;

import de.greenrobot.event.EventBus;

public final class EventBusManager {

    private EventBusManager() {
    }

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
