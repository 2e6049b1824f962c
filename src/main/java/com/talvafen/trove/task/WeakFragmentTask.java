/*
 * Runnable base that holds a BusFragment only weakly, so a pending task does not keep the fragment
 * in memory. run calls execute only when the fragment still exists, is attached to an activity,
 * and that activity is not finishing. Otherwise it does nothing.
 */
package com.talvafen.trove.task;

import android.app.Fragment;

import com.talvafen.trove.fragment.BusFragment;

import java.lang.ref.WeakReference;

public abstract class WeakFragmentTask<F extends BusFragment> implements Runnable {
    WeakReference<F> fragmentRef;

    public WeakFragmentTask(F fragment) {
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
