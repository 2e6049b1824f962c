// Stand-in for greenrobot EventBus 2.4.0 under a second obfuscated name: posts on the one default de.greenrobot.event.EventBus.
package b.a.b;

public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    /** getDefault */
    public static EventBus a() {
        return INSTANCE;
    }

    /** post */
    public void e(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
