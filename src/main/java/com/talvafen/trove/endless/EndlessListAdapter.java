/*
 * Gives a list view one data row per item plus one trailing footer row, so getCount is always one
 * more than the item count. getItemViewType decides by position alone: positions below
 * items.size() are data rows and the last position is the footer. getView, getItem and isEnabled
 * all route through that test. getFooterView draws the footer and switches from a spinner to an
 * end message once limit is reached. setItems replaces the list with a copy, appendItems adds to
 * it while dropping duplicate remote ids, and both notify the list view.
 */
package com.talvafen.trove.endless;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvafen.trove.web.common.RemoteEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter that shows its items followed by one footer row. View type 0 is the footer and view
 * type 1 a data row; subclasses draw the data rows and may replace the footer.
 */
public abstract class EndlessListAdapter<T> extends BaseAdapter {

    /**
     * The constructor keeps the caller's list, which appendItems then adds to. After setItems, the
     * adapter holds its own ArrayList copy.
     */
    protected List<T> items;
    /**
     * End-of-list cap; once positive and reached, the footer reads "Reached the last row.".
     */
    protected int limit;
    protected Activity activity;

    public EndlessListAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * The footer is a loading spinner until a positive limit is reached.
     */
    public View getFooterView(int position, View convertView, ViewGroup parent) {
        // position here is the footer position, equal to items.size(). Example: limit 20 with 20
        // items shows the message, 15 items shows the spinner, and limit 0 always shows the
        // spinner.
        if (position >= limit && limit > 0) {
            // A new view is made on every call; convertView is not reused for the footer.
            TextView messageView = new TextView(activity);
            messageView.setHint("Reached the last row.");
            messageView.setGravity(Gravity.CENTER);
            return messageView;
        }
        return new ProgressBar(activity);
    }

    /**
     * Replaces the items.
     */
    public void setItems(List<T> items) {
        // A copy, so later appends never change the caller's list, and the list always accepts
        // additions.
        this.items = new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    /**
     * Adds the items to the end, skipping any whose remote id is already in the list (overlapping
     * page loads), and returns the ones added.
     */
    public List<T> appendItems(List<T> newItems) {
        // Collects the remote ids already shown. Items that are not a RemoteEntity, or whose
        // remote id is null, are never treated as duplicates.
        Set<Long> remoteIds = new HashSet<Long>();
        for (T item : items) {
            if (item instanceof RemoteEntity && ((RemoteEntity) item).getRemoteId() != null) {
                remoteIds.add(((RemoteEntity) item).getRemoteId());
            }
        }
        List<T> added = new ArrayList<T>();
        for (T item : newItems) {
            // Set.add returns false for an id already present, which also drops repeats within
            // newItems. Example: shown ids {1, 2} and new ids 2, 3, 3 add only one item, the one
            // with id 3.
            if (item instanceof RemoteEntity && ((RemoteEntity) item).getRemoteId() != null
                    && !remoteIds.add(((RemoteEntity) item).getRemoteId())) {
                continue;
            }
            added.add(item);
        }
        // Only the kept items are added, and the same list is returned, so the caller sees what
        // was actually new.
        items.addAll(added);
        notifyDataSetChanged();
        return added;
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // One more row for the footer.
        return items.size() + 1;
    }

    /**
     * Empty when there are no items: the footer row alone leaves a list's empty view showing.
     */
    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Object getItem(int position) {
        // The footer position returns null instead of an item.
        return getItemViewType(position) == 1 ? getItemAt(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item gets a new id whenever rows before it change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only data rows are enabled, so the footer row cannot be clicked or selected.
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return getFooterView(position, convertView, parent);
        }
        return getItemView(position, convertView, parent);
    }
}
