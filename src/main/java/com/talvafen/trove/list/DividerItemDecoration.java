/*
 * Passes the context and orientation unchanged to the support library's DividerItemDecoration and
 * adds no behaviour of its own.
 */
package com.talvafen.trove.list;

import android.content.Context;

/**
 * Draws the theme's list divider between the rows of a RecyclerView; orientation 1 is vertical.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
