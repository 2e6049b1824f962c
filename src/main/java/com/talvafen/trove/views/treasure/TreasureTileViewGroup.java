/*
 * Binds one Listing onto a tile layout. onFinishInflate looks up the child views once into a
 * ViewHolder, and bind fills whichever of them the inflated layout contains, skipping absent ones.
 * bind loads the thumbnail, writes price, obo label and title, and picks either a shippable label
 * or a distance from the device's last known location. It ends with bindFavorite, which can also
 * be called on its own.
 */
package com.talvafen.trove.views.treasure;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.location.LocationServices;
import com.talvafen.trove.LimitsConfig;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.GoogleApiProvider;
import com.talvafen.trove.common.imaging.LocationUtils;
import com.talvafen.trove.views.DataBinder;
import com.talvafen.trove.web.listing.Listing;

public class TreasureTileViewGroup extends LinearLayout implements DataBinder<Listing> {

  /**
   * Filled in onFinishInflate; bind and bindFavorite must not run before then, or they fail on a
   * null holder.
   */
  private TreasureTileViewGroup.ViewHolder viewHolder;

  public TreasureTileViewGroup(Context context) {
    super(context);
  }

  public TreasureTileViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TreasureTileViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void onFinishInflate() {
    super.onFinishInflate();

    // Each lookup yields null when the layout lacks that id, and bind relies on those nulls to
    // skip parts.
    viewHolder = new TreasureTileViewGroup.ViewHolder();

    viewHolder.imageView = (ImageView) findViewById(R.id.treasure_image_view);
    viewHolder.imagePager = (ViewPager) findViewById(R.id.images_view_pager);
    viewHolder.priceView = (TextView) findViewById(R.id.treasure_price_text_view);
    viewHolder.oboView = (TextView) findViewById(R.id.treasure_obo_text_view);
    viewHolder.titleView = (TextView) findViewById(R.id.treasure_title_text_view);
    viewHolder.nearbyIcon = (ImageView) findViewById(R.id.treasure_nearby_available_icon_image_view);
    viewHolder.shippableIcon = (ImageView) findViewById(R.id.treasure_shippable_icon_image_view);
    viewHolder.distanceView = (TextView) findViewById(R.id.treasure_distance_text_view);
    viewHolder.favoriteCountView = (TextView) findViewById(R.id.treasure_favorite_count_text_view);
    viewHolder.favoriteIcon = ((ImageView) findViewById(R.id.treasure_favorite_icon_image_view));
  }

  @Override
  public void bind(Listing data) {

    // A single thumbnail is loaded only when the layout has the image view and no image pager.
    if (viewHolder.imageView != null && viewHolder.imagePager == null) {
      // Cancels any load still pending for this view from an earlier bind, so a previous listing's
      // image cannot land on it after reuse.
      Glide.clear(viewHolder.imageView);

      if (data.hasImages()) {
        Glide.with(getContext())
            .load(data.getMainImage().thumbnailUrl)
            .placeholder(R.drawable.treasure_placeholder)
            .error(R.drawable.treasure_placeholder)
            .centerCrop()
            .crossFade()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(viewHolder.imageView);
      } else {
        viewHolder.imageView.setImageResource(R.drawable.treasure_placeholder);
      }


    }

    if (viewHolder.priceView != null) {
      // intValue drops the fractional part, so a price of 12.99 with symbol "$" shows as "$12".
      viewHolder.priceView
          .setText(data.getCurrency().getSymbol() + data.price.intValue());

      if (viewHolder.oboView != null) {
        // The bold price is set only in layouts that also have the obo view.
        viewHolder.priceView.setTypeface(Typeface.DEFAULT_BOLD);

        // The obo label shows only for listings whose price is not fixed.
        if (data.fixedPrice) {
          viewHolder.oboView.setVisibility(GONE);
        } else {
          viewHolder.oboView.setVisibility(VISIBLE);
        }
      }

    }

    if (viewHolder.titleView != null) {
      viewHolder.titleView.setText(data.name);
    }

    if (viewHolder.distanceView != null) {
      // Shippable listings show the shippable label and icon instead of a distance, and a null
      // deliveryMethods counts as not shippable. Layouts with the distance view must also contain
      // both icons, which are used here without null checks.
      if (data.deliveryMethods != null && data.deliveryMethods.getShippingAllowed()) {

        viewHolder.shippableIcon.setVisibility(VISIBLE);
        viewHolder.nearbyIcon.setVisibility(GONE);
        viewHolder.distanceView.setText(getResources().getString(R.string.shippable));
      } else {

        // The host context must implement GoogleApiProvider, since the lookup below casts it to
        // reach the API client.
        viewHolder.shippableIcon.setVisibility(GONE);

        // last known device location, used to compute the distance to this treasure
        Location deviceLocation = LocationServices.FusedLocationApi.getLastLocation(
            ((GoogleApiProvider) getContext()).getApiClient());

        // With no last known fix, the distance stays blank and the nearby icon stays hidden.
        if (deviceLocation == null) {
          viewHolder.distanceView.setText("");
          viewHolder.nearbyIcon.setVisibility(GONE);
        } else {

          // The provider name is only a label; distanceTo uses just the latitude and longitude set
          // below.
          Location listingLocation = new Location(getResources().getString(R.string.app_name));
          listingLocation.setLatitude(data.getLocation().getLat());
          listingLocation.setLongitude(data.getLocation().getLng());

          float dist = deviceLocation.distanceTo(listingLocation);

          // distanceTo gives meters. Listings farther than the limit show no distance, while a
          // distance exactly equal to the limit still shows, with the nearby icon.
          if (dist > LimitsConfig.maxDistanceMeters) {
            viewHolder.distanceView.setText("");
            viewHolder.nearbyIcon.setVisibility(GONE);
          } else {
            viewHolder.distanceView.setText(LocationUtils.formatDistance(dist, getContext()));
            viewHolder.nearbyIcon.setVisibility(VISIBLE);
          }
        }

      }
    }

    bindFavorite(data);

  }

  /**
   * Refreshes the favorite count and icon without rebinding the image, price or distance.
   */
  public void bindFavorite(Listing data) {
    // bind favorite count
    if (viewHolder.favoriteCountView != null) {
      viewHolder.favoriteCountView.setText(Integer.toString(data.favoriteCount.intValue()));
    }

    // bind favorite icon
    if (viewHolder.favoriteIcon != null) {
        if (data.favorite) {
          viewHolder.favoriteIcon.setImageDrawable(
              getResources().getDrawable(R.drawable.ic_favorite_pink_48dp));
        } else {
          viewHolder.favoriteIcon.setImageDrawable(
              getResources().getDrawable(R.drawable.ic_favorite_outline_pink_48dp));
        }

    }
  }

  public static class ViewHolder {
    public ImageView imageView;
    public ViewPager imagePager;
    public TextView priceView;
    public TextView oboView;
    public TextView titleView;
    public ImageView nearbyIcon;
    public ImageView shippableIcon;
    public TextView distanceView;
    public TextView favoriteCountView;
    public ImageView favoriteIcon;
  }
}
