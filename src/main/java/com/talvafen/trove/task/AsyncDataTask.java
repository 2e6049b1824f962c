/*
 * Splits AsyncTask into loadInBackground, run by doInBackground on a worker thread, and onResult,
 * run from onPostExecute on the main thread. Both overrides are final, so subclasses only
 * implement the two abstract methods. Before onResult runs, isOwnerAlive checks the weakly held
 * owner, and the result is discarded when that check fails.
 */
package com.talvafen.trove.task;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Background task that holds its owner weakly: loadInBackground runs on a worker thread, and
 * onResult runs on the main thread only while the owner is still alive. The owner is alive while
 * it is referenced and, for a ReadyCheck, satisfied; for an activity, not finishing; for a
 * fragment, attached to an activity that is not finishing.
 */
public abstract class AsyncDataTask<Owner, Result> extends AsyncTask<Void, Void, Result> {
    private final WeakReference<Owner> ownerRef;

    public AsyncDataTask(Owner owner) {
        ownerRef = new WeakReference<Owner>(owner);
    }

    /**
     * May return null: the reference can be cleared at any time.
     */
    public Owner getOwner() {
        return ownerRef.get();
    }

    protected abstract Result loadInBackground();

    protected abstract void onResult(Result result);

    @Override
    protected final Result doInBackground(Void... params) {
        return loadInBackground();
    }

    @Override
    protected final void onPostExecute(Result result) {
        if (isOwnerAlive()) {
            onResult(result);
        }
    }

    private boolean isOwnerAlive() {
        // A cleared reference gives null, which fails every instanceof test and reaches the final
        // check, giving false.
        Object owner = ownerRef.get();
        // Tested first, so an owner that is also an activity or fragment is judged only by
        // isSatisfied.
        if (owner instanceof ReadyCheck) {
            return ((ReadyCheck) owner).isSatisfied();
        }
        if (owner instanceof Activity) {
            return !((Activity) owner).isFinishing();
        }
        // Platform and support fragments are both handled; getActivity is null once the fragment
        // is detached.
        if (owner instanceof android.app.Fragment) {
            Activity activity = ((android.app.Fragment) owner).getActivity();
            return activity != null && !activity.isFinishing();
        }
        if (owner instanceof android.support.v4.app.Fragment) {
            Activity activity = ((android.support.v4.app.Fragment) owner).getActivity();
            return activity != null && !activity.isFinishing();
        }
        return owner != null;
    }
}
