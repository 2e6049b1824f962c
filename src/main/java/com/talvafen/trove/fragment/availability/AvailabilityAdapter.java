/*
 * Feeds the availability list. Availability rows come from a reused or newly inflated layout. The
 * footer row is the "add new" entry, or an end-of-list message once the limit is reached. Each
 * availability row's id is its remote id, and every other row gets -1, the value the fragment's
 * picker listener treats as a new entry.
 */
package com.talvafen.trove.fragment.availability;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.views.availability.AvailabilityViewGroup;
import com.talvafen.trove.web.model.schedule.Availability;

import java.util.List;

public class AvailabilityAdapter extends EndlessListAdapter<Availability> {

    private static final String TAG = AvailabilityAdapter.class.getName();
    private Context context;

    public AvailabilityAdapter(Activity activity, List<Availability> objects) {
        super(activity, objects);
        this.context = activity;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        Logger.debug("[getDataRow]  position " + position);
        View row = convertView;
        // A recycled view is kept only when its id marks it as an availability row, so any other
        // view is replaced by a fresh inflation before the cast below.
        if (convertView == null || row.getId() != R.id.list_item_availability) {
            row = View.inflate(context, R.layout.list_item_availability, null);
        }
        ((AvailabilityViewGroup) row).bindAvailability(getItemAt(position), false);
        return row;
    }

    @Override
    public long getItemId(int position) {
        // view type 1 is an availability row
        if (getItemViewType(position) == 1) {
            // items, limit and activity are inherited from the endless adapter. Only availability
            // rows reach this lookup, so no other row type is read from the item list.
            return items.get(position).getRemoteId();
        }
        else {
            return -1;
        }
    }

    @Override
    public View getFooterView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Only a positive limit can end the list. For example, with limit 20, position 20 gets a
        // centred hint message, while a limit of 0 always leads to the add-new branch.
        if (position >= limit && limit > 0) {
            TextView messageView = new TextView(activity);
            messageView.setHint("Reached the last row.");
            messageView.setGravity(Gravity.CENTER);
            view = messageView;
        } else {

            // An existing convertView is returned as is. Inflation happens only when the list has
            // nothing to reuse.
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(R.layout.list_item_add_new, parent, false);

            }
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    // view type 0 is the "add new" row
    public boolean isAddNewRow(final int position) {
        return (getItemViewType(position) == 0);
    }
}
