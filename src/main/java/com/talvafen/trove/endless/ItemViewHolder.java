/*
 * Wraps a row view for RecyclerView and exposes a typed view field that stays null until a
 * subclass sets it.
 */
package com.talvafen.trove.endless;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder whose view is the row's bound view; subclasses assign it.
 */
public class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder {

    public V view;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
