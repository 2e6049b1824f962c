/*
 * Runnable base that holds its activity only through a weak reference, so a queued task does not
 * keep the activity alive. run calls the subclass's execute only if the activity is still
 * reachable and not finishing. Otherwise the task quietly does nothing, and getActivity can return
 * null afterwards.
 */
package com.talvafen.trove.task;

import android.app.Activity;

import com.talvafen.trove.activity.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class WeakActivityTask<A extends BaseActivity> implements Runnable {
    WeakReference<A> activityRef;

    public WeakActivityTask(A activity) {
        activityRef = new WeakReference<A>(activity);
    }
    private boolean isActivityAlive(){
        Activity activity = activityRef.get();
        return activity != null && !activity.isFinishing();
    }

    @Override
    public final void run() {
        if (isActivityAlive()){
            execute();
        }
    }

    public A getActivity() {
        return activityRef.get();
    }

    public abstract void execute();
}
