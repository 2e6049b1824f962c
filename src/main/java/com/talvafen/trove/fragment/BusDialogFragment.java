/*
 * Base dialog fragment that is subscribed to the default EventBus only while started, registering
 * in onStart and unregistering in onStop, and that reports the same start and stop transitions to
 * ApplicationStateMonitor. Subclasses add their own onEventMainThread handlers and receive those
 * events on the main thread only during that window.
 */
package com.talvafen.trove.fragment;

import android.support.v4.app.DialogFragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.talvafen.trove.bus.event.LoginRequest;

import de.greenrobot.event.EventBus;

@Instrumented
public class BusDialogFragment extends DialogFragment implements TraceFieldInterface {
    @Override
    public void _nr_setTrace(Trace trace) {
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        // Registration comes last, after the superclass has finished starting, so no event reaches
        // the fragment before it is started.
        EventBus.getDefault().register(this);
    }

    /**
     * Gives the class a subscriber method of its own, so registering it in onStart works even when
     * a subclass declares no handlers.
     */
    public void onEventMainThread(LoginRequest event) {
    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped();
        // Pairs with the register call in onStart, so a stopped dialog gets no events and the next
        // onStart can register it again without a duplicate registration.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
