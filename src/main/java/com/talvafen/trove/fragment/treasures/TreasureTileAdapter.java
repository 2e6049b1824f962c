/*
 * Endless-list adapter for listing tiles that also counts how many listings came from local and
 * from shippable queries. setItems recounts from scratch, while appendItems adds the counts of the
 * list the base class returns from its append. collectRemoteIds returns the local count, and
 * getShippableCount returns the shippable one.
 */
package com.talvafen.trove.fragment.treasures;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talvafen.trove.R;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.FulfillmentType;
import com.talvafen.trove.views.treasure.TreasureTileViewGroup;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.endless.EndlessListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TreasureTileAdapter extends EndlessListAdapter<Listing> {
	
	private static final String TAG = TreasureTileAdapter.class.getName();

    private Context context;
    /**
     * Counts listings whose querySource maps to LOCAL; fulfillment types other than LOCAL and
     * SHIPPABLE add to neither count.
     */
    private int localCount;
    private int shippableCount;


    public int collectRemoteIds() {
    	return localCount;
    }
	
	public int getShippableCount() {
		return shippableCount;
	}
	
	public TreasureTileAdapter(Activity context) {
		super(context, new ArrayList<Listing>());
		this.context = context;
		localCount = 0;
		shippableCount = 0;
	}
	
	@Override
	public View getItemView(int position, View convertView,	ViewGroup parent) {
									
		Logger.debug("[getDataRow]  position " + position);
		
		View dataRow;
	
		// make sure we're not using a header as a recycled view
		if (convertView != null && convertView.getId() ==  R.id.treasure_tile_view_group) {
			dataRow = convertView;
		} else {
			// Inflated without a parent; the layout's root must be a TreasureTileViewGroup,
			// because the cast below requires it.
			dataRow = View.inflate(context, R.layout.treasure_tile_view_group, null);
		}
				
		((TreasureTileViewGroup) dataRow).bind(getItemAt(position));
		return dataRow;
		
	}

	@Override
	public long getItemId(int position) {
        // view type 1 is a content row; other rows have no remote id
        return getItemViewType(position) == 1 ?
        		items.get(position).getRemoteId().longValue() : -1;
	}

    @Override
    public List<Listing> appendItems(List<Listing> newItems) {
        // Counts are added from the list the base class returns, not from newItems.
        List<Listing> ret = super.appendItems(newItems);
        accumulateCounts(ret);
        return ret;
    }

    @Override
    public void setItems(List<Listing> items) {
        super.setItems(items);
        recountSources(items);
    }

    private void accumulateCounts(List<Listing> listings) {
        for (Listing listing : listings) {
            switch (FulfillmentType.fromId(listing.querySource)) {
            case LOCAL:
                localCount++;
                break;
            case SHIPPABLE:
                shippableCount++;
                break;
            }
        }
    }

    private void recountSources(List<Listing> listings) {
        // Both counts are reset first, so an empty list gives 0 and 0; for example, sources LOCAL,
        // LOCAL, SHIPPABLE give localCount 2 and shippableCount 1.
        localCount = 0;
        shippableCount = 0;
        for (Listing listing : listings) {
            switch (FulfillmentType.fromId(listing.querySource)) {
                case LOCAL:
                    localCount++;
                    break;
                case SHIPPABLE:
                    shippableCount++;
                    break;
            }
        }
    }
}
