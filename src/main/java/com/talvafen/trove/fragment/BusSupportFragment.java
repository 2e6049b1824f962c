/*
 * Support-library version of the same base fragment: it is subscribed to the default EventBus from
 * onStart until onStop and reports those transitions to ApplicationStateMonitor. Subclasses add
 * onEventMainThread handlers and receive events on the main thread only while the fragment is
 * started.
 */
package com.talvafen.trove.fragment;

import android.support.v4.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.talvafen.trove.bus.event.LoginRequest;

import de.greenrobot.event.EventBus;

@Instrumented
public class BusSupportFragment extends Fragment implements TraceFieldInterface {
    @Override
    public void _nr_setTrace(Trace trace) {
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        // Registered last in onStart so no event arrives before the fragment has started.
        EventBus.getDefault().register(this);
    }

    /**
     * A subscriber method declared on the base class, so registration succeeds even for subclasses
     * with no handlers of their own.
     */
    public void onEventMainThread(LoginRequest event) {
    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped();
        // Balances the registration in onStart, so a fragment that is stopped and started again is
        // not registered twice.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
