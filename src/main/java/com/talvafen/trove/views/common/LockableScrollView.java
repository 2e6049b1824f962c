/*
 * Scroll view whose scrolling can be switched off at run time by refusing touch gestures while the
 * flag is cleared.
 */
package com.talvafen.trove.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gc.materialdesign.views.ScrollView;

public class LockableScrollView extends ScrollView {

    private boolean scrollingEnabled = true;

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ignore the start of a gesture while scrolling is locked
                return this.scrollingEnabled && super.onTouchEvent(ev);
        }

        // Other actions always reach the parent; after a refused down the platform normally sends
        // no further events of that gesture.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves the touch with child views instead of taking it over
        // for a scroll.
        return this.scrollingEnabled && super.onInterceptTouchEvent(ev);
    }
}
