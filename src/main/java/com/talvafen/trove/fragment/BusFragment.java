/*
 * Base for framework (non-support) fragments: it registers with the default EventBus in onStart,
 * unregisters in onStop and reports both transitions to ApplicationStateMonitor. Subclasses
 * declare onEventMainThread methods for the events they need, and those methods are called on the
 * main thread only between onStart and onStop.
 */
package com.talvafen.trove.fragment;

import android.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.talvafen.trove.bus.event.LoginRequest;

import de.greenrobot.event.EventBus;

@Instrumented
public class BusFragment extends Fragment implements TraceFieldInterface {
    @Override
    public void _nr_setTrace(Trace trace) {
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        // Registered after super.onStart() so events arrive only once the fragment is fully
        // started.
        EventBus.getDefault().register(this);
    }

    /**
     * A subscriber method of the base class itself, so registering works even when a subclass adds
     * no handlers.
     */
    public void onEventMainThread(LoginRequest event) {
    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped();
        // Undoes the onStart registration before the superclass stops, so each start/stop cycle
        // registers exactly once.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
