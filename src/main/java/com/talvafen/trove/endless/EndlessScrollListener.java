/*
 * On each scroll callback, it first notes any change in the row count, which re-arms the listener.
 * It then calls onLoadMore with a growing page number when the last visible row is within
 * VISIBLE_THRESHOLD rows of the end. The ready flag, cleared on each request and by markNotReady,
 * allows one request per row count.
 */
package com.talvafen.trove.endless;

import android.widget.AbsListView;

/**
 * Asks for the next page when the user scrolls near the end of the list. After a request it waits
 * until the row count changes (the page arrived or the list was replaced) before asking again.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * Example: 40 rows, first visible row 30, 6 rows visible: 30 + 6 + 5 = 41 >= 40, so the next
     * page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    /**
     * Incremented before each onLoadMore call, so the first request gets page 1.
     */
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean ready = false;

    public abstract void onLoadMore(int page, int totalItemsCount);

    /**
     * No more pages are asked for until the row count changes, e.g. after a failed request.
     */
    public void markNotReady() {
        ready = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first callback with a non-zero count differs from the initial 0, which arms the
        // listener.
        if (totalItemCount != previousTotalItemCount) {
            // A shorter list was replaced, so paging starts over.
            if (totalItemCount < previousTotalItemCount) {
                currentPage = 0;
            }
            previousTotalItemCount = totalItemCount;
            ready = true;
        }
        if (ready && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            ready = false;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
