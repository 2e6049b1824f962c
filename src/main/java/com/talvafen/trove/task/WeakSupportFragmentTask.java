/*
 * Same pattern as the framework-fragment task, but for support-library BusSupportFragment
 * instances held through a weak reference. run calls execute only if the fragment is still
 * reachable, still has an activity, and that activity is not finishing. A detached or collected
 * fragment makes the run a no-op.
 */
package com.talvafen.trove.task;

import android.support.v4.app.Fragment;

import com.talvafen.trove.fragment.BusSupportFragment;

import java.lang.ref.WeakReference;

public abstract class WeakSupportFragmentTask<F extends BusSupportFragment> implements Runnable {
    WeakReference<F> fragmentRef;

    public WeakSupportFragmentTask(F fragment) {
        fragmentRef = new WeakReference<F>(fragment);
    }
    private boolean isFragmentAlive(){
        Fragment fragment = fragmentRef.get();
        return fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
    }

    @Override
    public final void run() {
        if (isFragmentAlive()){
            execute();
        }
    }

    public F getFragment() {
        return fragmentRef.get();
    }

    public abstract void execute();
}
