/*
 * Shows the active search-filter chips for a SearchParams. bind turns each chip on or off, and
 * hides the whole row when none is on. onFinishInflate caches the four chip views in a FilterViews
 * holder and must run before bind. The isActive flag records whether any chip was shown, and it
 * alone decides the row's own visibility.
 */
package com.talvafen.trove.views.treasure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.talvafen.trove.R;
import com.talvafen.trove.data.search.SearchParams;
import com.talvafen.trove.views.DataBinder;

public class TreasureFilterViewGroup extends LinearLayout implements DataBinder<SearchParams> {

    private FilterViews views;

    public TreasureFilterViewGroup(Context context) {
        super(context);
    }

    public TreasureFilterViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreasureFilterViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        views = new FilterViews();

        views.locationText = (TextView) findViewById(R.id.active_filter_location);
        views.priceText = (TextView) findViewById(R.id.active_filter_price);
        views.onlyShippableText = (TextView) findViewById(R.id.active_filter_only_shippable);
        views.onlyInPersonPickUpText = (TextView) findViewById(R.id.active_filter_only_in_person_pick_up);
    }

    @Override
    public void bind(SearchParams data) {
        // This starts false and is set by each chip that is shown. So params with both delivery
        // options on, no full price range and no location chip hide the whole row.
        boolean isActive = false;
        // The shippable chip is shown when in-person pickup is false, and the pickup chip below when
        // shippable is false.
        if (!data.getInPersonPickup()) {
            views.onlyShippableText.setVisibility(VISIBLE);
            isActive = true;
        } else {
            views.onlyShippableText.setVisibility(GONE);
        }

        if (!data.getShippable()) {
            views.onlyInPersonPickUpText.setVisibility(VISIBLE);
            isActive = true;
        } else {
            views.onlyInPersonPickUpText.setVisibility(GONE);
        }

        // The price chip needs both min and max price, with max nonzero. For example, min 10
        // and max 50 fill the string with "10" and "50".
        if (data.getMinPrice() != null && data.getMaxPrice() != null && data.getMaxPrice() != 0) {
            views.priceText.setText(getResources().getString(R.string.price_filter_active,data.getMinPrice().toString(),data.getMaxPrice().toString()));
            views.priceText.setVisibility(VISIBLE);
            isActive = true;
        } else {
            views.priceText.setVisibility(GONE);
        }

        // The location chip needs a location and a non-empty category. It shows the category text,
        // not the location.
        if (data.getLocation() != null && !Strings.isNullOrEmpty(data.getCategory())) {
            views.locationText.setText(data.getCategory());
            views.locationText.setVisibility(VISIBLE);
            isActive = true;
        } else {
            views.locationText.setVisibility(GONE);
        }

        if (isActive) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Package-private fields, filled once in onFinishInflate and read by bind.
     */
    static public class FilterViews {
        TextView locationText;
        TextView priceText;
        TextView onlyShippableText;
        TextView onlyInPersonPickUpText;
    }
}
