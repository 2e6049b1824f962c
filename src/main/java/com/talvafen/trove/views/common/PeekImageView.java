/*
 * Image view that reports when it scrolls into or out of sight. While attached it listens for
 * tree-wide scroll changes, checks its own visible rectangle on each one and calls the listener
 * only on a transition.
 */
package com.talvafen.trove.views.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PeekImageView extends ImageView implements ViewTreeObserver.OnScrollChangedListener {

    private ViewportListener listener;
    /**
     * Starts false, so the first scroll change seen while any part is visible fires
     * onEnterViewport.
     */
    private boolean inViewport = false;

    public PeekImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInViewportListener(ViewportListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewTreeObserver observer = this.getViewTreeObserver();

        if (observer != null) {
            observer.addOnScrollChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ViewTreeObserver observer = this.getViewTreeObserver();

        if (observer != null) {
            // Unregistering on detach stops the tree observer from keeping and calling this view
            // after removal.
            observer.removeOnScrollChangedListener(this);
        }
    }

    @Override
    public void onScrollChanged() {
        Rect scrollBounds = new Rect();
        boolean wasInViewport = getLocalVisibleRect(scrollBounds);

        if (listener != null && inViewport != wasInViewport) {
            if (wasInViewport) {
                listener.onEnterViewport(this);
            } else {
                listener.onExitViewport(this);
            }
        }

        // Updated even with no listener, so a listener set later hears only the next transition,
        // not the current state.
        inViewport = wasInViewport;
    }

    public interface ViewportListener {

        void onEnterViewport(PeekImageView view);

        void onExitViewport(PeekImageView view);
    }
}
