/*
 * Keeps an append-only list of items for a RecyclerView and leaves the row types and holders to
 * subclasses. onCreateViewHolder and onBindViewHolder only forward to createItemViewHolder and
 * bindViewHolder. A subclass can call bindItem from bindViewHolder to hand the item to the row
 * view. appendItems adds at the end and reports just the inserted range.
 */
package com.talvafen.trove.endless;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talvafen.trove.views.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a growing list of items; each row view binds its item itself through
 * DataBinder.
 */
public abstract class EndlessRecyclerAdapter extends RecyclerView.Adapter {

    protected Activity activity;
    /**
     * Starts empty; appendItems is the only way items are added.
     */
    private List<Object> items = new ArrayList<Object>();

    public EndlessRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    public abstract int getViewTypeCount();

    public abstract ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(ItemViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subclasses must return an ItemViewHolder, because onBindViewHolder casts to it.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    /**
     * The holder's view must be a DataBinder of the item's type.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        ((DataBinder) holder.view).bind(getItemAt(position));
    }

    public Object getItemAt(int position) {
        return items.get(position);
    }

    public void appendItems(List newItems) {
        // Example: 10 items plus 5 new ones gives notifyItemRangeInserted(10, 5), so only the new
        // rows are bound.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
