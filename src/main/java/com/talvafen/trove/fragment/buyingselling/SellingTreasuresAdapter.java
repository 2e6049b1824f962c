/*
 * Adapts a list of ListingDetails for the endless list: getItemView binds each treasure into a
 * TreasureDetailViewGroup row, and getFooterView supplies an empty placeholder. A convertView is
 * recycled only when its id marks it as a treasure row. getItemId hands the treasure's remote id
 * to click handling and gives -1 for the footer.
 */
package com.talvafen.trove.fragment.buyingselling;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talvafen.trove.R;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.views.treasure.TreasureDetailViewGroup;
import com.talvafen.trove.web.listing.ListingDetails;

import java.util.List;

/**
 * Rows of treasures with their offer state. The row id is the treasure's remote id, which the
 * list's click listener hands on as the treasure to open.
 */
public class SellingTreasuresAdapter extends EndlessListAdapter<ListingDetails> {

    public SellingTreasuresAdapter(Activity activity, List<ListingDetails> items) {
        super(activity, items);
    }

    @Override
    public long getItemId(int position) {
        // view type 1 is a treasure row; the footer reports -1
        if (getItemViewType(position) == 1) {
            // The remote id, not the position, so the id stays tied to the treasure whatever its
            // place in the list.
            return getItemAt(position).getRemoteId();
        }
        return -1;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled view is reused only if it is a treasure row.
        if (row == null || row.getId() != R.id.list_item_selling_treasure) {
            // The layout's root must be a TreasureDetailViewGroup, since the row is cast to it
            // before binding; attachToRoot is false so the list adds the row itself.
            row = activity.getLayoutInflater().inflate(R.layout.list_item_selling_treasure, parent, false);
        }
        ((TreasureDetailViewGroup) row).bind(getItemAt(position));
        return row;
    }

    /**
     * The whole list is loaded at once, so the footer is an empty row rather than a loading one.
     */
    @Override
    public View getFooterView(int position, View convertView, ViewGroup parent) {
        // Any recycled footer view is returned as it is; a new bare View has no content.
        return convertView != null ? convertView : new View(activity);
    }
}
