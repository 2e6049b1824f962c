// Stand-in for greenrobot EventBus 2.4.0 under its obfuscated name: every call reaches the one default de.greenrobot.event.EventBus.
package b.a.b;

import de.greenrobot.event.EventBus;

public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    /** getDefault */
    public static c_2 a() {
        return INSTANCE;
    }

    /** register */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** registerSticky */
    public void b(Object subscriber) {
        EventBus.getDefault().registerSticky(subscriber);
    }

    /** unregister */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** removeAllStickyEvents */
    public void c() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** post */
    public void e(Object event) {
        EventBus.getDefault().post(event);
    }
}
