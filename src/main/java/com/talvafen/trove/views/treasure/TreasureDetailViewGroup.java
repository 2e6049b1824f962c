/*
 * Fills a listing's detail screen from a ListingDetails, on top of the base tile binding. It
 * covers availability rows, detail text and parameter rows, the location block, the buying offer,
 * the seller's profile, and the selling statistics and seller pick-up address. onFinishInflate
 * looks up every child view once into a TreasureDetailViews holder, and bind needs that holder to
 * show, hide or fill each part. Nearly every view is checked for null, so a view absent from the
 * inflated layout is skipped. Rows inflated by an earlier bind are removed before new ones are
 * added, so they never pile up.
 */
package com.talvafen.trove.views.treasure;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.MapView;
import com.talvafen.trove.R;
import com.talvafen.trove.common.imaging.DateFormats;
import com.talvafen.trove.common.imaging.StatusColors;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.DeliveryMethod;
import com.talvafen.trove.data.enums.OfferStatus;
import com.talvafen.trove.views.availability.AvailabilityViewGroup;
import com.talvafen.trove.views.common.BadgeView;
import com.talvafen.trove.web.listing.ListingDetails;

public class TreasureDetailViewGroup extends TreasureTileViewGroup {

    private static final String TAG = TreasureDetailViewGroup.class.getName();
    /**
     * This public holder is created in onFinishInflate and stays null until then.
     */
    public TreasureDetailViews views;

    public TreasureDetailViewGroup(Context context) {
        super(context);
    }

    public TreasureDetailViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreasureDetailViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A plain holder for cached child views. Each field is null when its id is not in the inflated
     * layout.
     */
    public static class TreasureDetailViews {

        public TextView sharedFriendText;
        public TextView offerCountText;
        public BadgeView offerCountBadge;
        public TextView treasureStatusText;
        public TextView highestOfferText;
        public TextView activeOfferCountText;
        public TextView expiredOfferCountText;
        public TextView viewCountText;
        public ViewGroup sellerPickUpLocationViewGroup;
        public TextView sellerStreetAddressText;
        public TextView sellerCityStateText;
        public ViewGroup availabilityGroup;
        public ViewGroup availabilityLinearLayout;
        public ViewGroup detailsViewGroup;
        public TextView detailTextView;
        public ViewGroup detailLinearLayout;
        public TextView locationHeaderText;
        public TextView streetAddressText;
        public TextView cityStateText;
        public MapView mapView;
        public ViewGroup buyingOfferViewGroup;
        public TextView dateText;
        public TextView offerAmountText;
        public ImageView pickUpShippingIcon;
        public TextView pickUpShippingLabelText;
        public TextView pickUpTimeValueText;
        public TextView pickUpShippingDetailText;
        public TextView offerStatusText;
        public TextView offerTypeText;
        public TextView offerNextStepsText;
        public View offerCancelButton;
        public View offerActionView;
        public TextView offerStateText;
        public ViewGroup sellerProfileViewGroup;
        public TextView sellerFirstNameText;
        public ImageView sellerPhotoView;
        public RatingBar sellerRatingBar;
    }

    @Override
    public void onFinishInflate() {
        // The base class finishes its own setup before this class looks up its views.
        super.onFinishInflate();

        views = new TreasureDetailViews();
        views.availabilityGroup = (ViewGroup) findViewById(R.id.treasure_availability_group);
        views.availabilityLinearLayout = (ViewGroup) findViewById(R.id.treasure_availability_linear_layout);
        views.detailsViewGroup = (ViewGroup) findViewById(R.id.treasure_details_view_group);
        views.detailTextView = (TextView) findViewById(R.id.treasure_detail_text_view);
        views.detailLinearLayout = (ViewGroup) findViewById(R.id.treasure_detail_linear_layout);
        views.locationHeaderText = (TextView) findViewById(R.id.treasure_location_header);
        views.streetAddressText = (TextView) findViewById(R.id.treasure_street_address_text_view);
        views.cityStateText = (TextView) findViewById(R.id.treasure_city_state_text_view);
        views.mapView = (MapView) findViewById(R.id.map_view);
        views.dateText = (TextView) findViewById(R.id.date_text_view);
        views.buyingOfferViewGroup = (ViewGroup) findViewById(R.id.treasure_detail_section_buying_offer_view_group);
        views.offerAmountText = (TextView) findViewById(R.id.offer_amount_text_view);
        views.pickUpShippingIcon = (ImageView) findViewById(R.id.pick_up_shipping_icon);
        views.pickUpShippingLabelText = (TextView) findViewById(R.id.pick_up_shipping_label_text_view);
        views.pickUpShippingDetailText = (TextView) findViewById(R.id.pick_up_shipping_label_detail_text);
        views.pickUpTimeValueText = (TextView) findViewById(R.id.pick_up_time_shipping_value_text_view);
        views.offerStatusText = (TextView) findViewById(R.id.offer_status_text_view);
        views.offerTypeText = (TextView) findViewById(R.id.offer_type_text_view);
        views.offerNextStepsText = (TextView) findViewById(R.id.offer_buyer_next_steps_text_view);
        views.offerCancelButton = findViewById(R.id.offer_cancel_button);
        views.offerActionView = findViewById(R.id.offer_directions_button);
        views.sellerProfileViewGroup =  (ViewGroup) findViewById(R.id.treasure_detail_section_seller_profile_view_group);
        views.sellerFirstNameText = (TextView) findViewById(R.id.profile_firstname_text_view);
        views.sellerPhotoView = (ImageView) findViewById(R.id.profile_image_view);
        views.sellerRatingBar = (RatingBar) findViewById(R.id.profile_average_review_rating_bar);
        views.sharedFriendText = (TextView) findViewById(R.id.profile_shared_friend_text_view);
        views.offerCountText = (TextView) findViewById(R.id.offer_count_text_view);
        views.offerCountBadge = (BadgeView) findViewById(R.id.offer_count_badge_view);
        views.treasureStatusText = (TextView) findViewById(R.id.treasure_status_text_view);
        views.highestOfferText = (TextView) findViewById(R.id.highest_offer_text_view);
        views.activeOfferCountText = (TextView) findViewById(R.id.active_offer_count_text_view);
        views.expiredOfferCountText = (TextView) findViewById(R.id.expired_offer_count_text_view);
        views.viewCountText = (TextView) findViewById(R.id.view_count_text_view);
        views.sellerPickUpLocationViewGroup = (ViewGroup) findViewById(R.id.seller_pick_up_location_view_group);
        views.sellerStreetAddressText = (TextView) findViewById(R.id.seller_treasure_street_address_text_view);
        views.sellerCityStateText = (TextView) findViewById(R.id.seller_treasure_city_state_text_view);
    }

    public void bind(ListingDetails data) {
        // The base tile binding runs first, so the values set below are applied after whatever it
        // sets.
        super.bind(data);

        // Each availability gets its own inflated row. The layout is emptied first, so a rebind
        // does not keep rows from an earlier listing.
        if (data.hasAvailability()) {
            if (views.availabilityGroup != null) {
                views.availabilityGroup.setVisibility(View.VISIBLE);
            }
            if (views.availabilityLinearLayout != null) {
                views.availabilityLinearLayout.removeAllViews();
                for (int i = 0; i < data.getAvailabilities().size(); i++) {
                    // Inflating with a null root returns the row's own root view, which the cast
                    // below needs to be an AvailabilityViewGroup. addView then attaches it.
                    View availabilityView = inflate(getContext(), R.layout.list_item_availability, null);
                    ((AvailabilityViewGroup) availabilityView).bindAvailability(data.getAvailabilities().get(i), true);
                    views.availabilityLinearLayout.addView(availabilityView);
                }
            }
        }
        // Without availability the whole section is hidden. A layout with no availability group
        // skips both this and the branch above.
        if (views.availabilityGroup != null && !data.hasAvailability()) {
            views.availabilityGroup.setVisibility(View.GONE);
        }
        // The details section is hidden only when there is neither free text nor any parameter.
        // Either one below makes it visible again.
        if (data.details == null && !data.hasParameters() && views.detailsViewGroup != null) {
            views.detailsViewGroup.setVisibility(View.GONE);
        }
        if (data.details == null && views.detailTextView != null) {
            views.detailTextView.setVisibility(View.GONE);
        }
        if (data.details != null && views.detailTextView != null) {
            views.detailsViewGroup.setVisibility(View.VISIBLE);
            views.detailTextView.setText(data.details);
        }
        // Each parameter becomes one row, with its name in parameter_key and its value in
        // parameter_value. Earlier rows are cleared first.
        if (data.hasParameters() && views.detailLinearLayout != null) {
            views.detailsViewGroup.setVisibility(View.VISIBLE);
            views.detailLinearLayout.removeAllViews();
            for (int i = 0; i < data.getParameters().size(); i++) {
                View detailView = inflate(getContext(), R.layout.list_item_detail_row, null);
                ((TextView) detailView.findViewById(R.id.parameter_key)).setText(data.getParameters().get(i).name);
                ((TextView) detailView.findViewById(R.id.parameter_value)).setText(data.getParameters().get(i).value);
                views.detailLinearLayout.addView(detailView);
            }
        }

        // An item counts as shippable only when deliveryMethods is present and allows shipping. A
        // null deliveryMethods takes the in-person branch below.
        if (data.deliveryMethods != null && data.deliveryMethods.getShippingAllowed()) { // shippable item
            if (views.mapView != null) {
                views.mapView.setVisibility(View.GONE);
            }

            // For shippable items the street address appears only once the buying offer is
            // ACCEPTED, and then it is not clickable. With no street address text, the header and
            // address keep their previous state.
            if (data.getLocation().hasStreetAddressText() && views.streetAddressText != null) {
                if (data.buyingOffer != null && data.buyingOffer.getState().equals(OfferStatus.ACCEPTED)) {
                    views.streetAddressText.setVisibility(View.VISIBLE);
                    views.streetAddressText.setText(data.getLocation().getStreetAddressText());
                    views.streetAddressText.setClickable(false);
                    views.streetAddressText.setTextColor(getResources().getColor(R.color.trove_dark_blue));
                    if (views.locationHeaderText != null)
                        views.locationHeaderText.setText(getResources().getString(R.string.item_location_header_shippable_accepted));
                } else {
                    if (views.locationHeaderText != null)
                        views.locationHeaderText.setText(getResources().getString(R.string.item_location_header_shippable_not_accepted));
                    // Here the address line is hidden rather than masked, unlike the in-person
                    // branch.
                    views.streetAddressText.setVisibility(View.GONE);
                }
            }

        } else { // not shippable item
            // In-person items always show the map and the address line. Only an ACCEPTED buying
            // offer replaces the masked placeholder with the real street address, in dark blue and
            // clickable. Otherwise the masked string is shown in light gray.
            if (views.locationHeaderText != null)
                views.locationHeaderText.setText(getResources().getString(R.string.item_location_header_in_person_pickup));
            if (views.mapView != null) {
                views.mapView.setVisibility(View.VISIBLE);
            }
            if (data.getLocation().hasStreetAddressText() && views.streetAddressText != null) {
                views.streetAddressText.setVisibility(View.VISIBLE);
                if (data.buyingOffer != null && data.buyingOffer.getState().equals(OfferStatus.ACCEPTED)) {
                    views.streetAddressText.setText(data.getLocation().getStreetAddressText());
                    views.streetAddressText.setClickable(true);
                    views.streetAddressText.setTextColor(getResources().getColor(R.color.trove_dark_blue));
                } else {
                    views.streetAddressText.setText(R.string.address_masked);
                    views.streetAddressText.setTextColor(getResources().getColor(R.color.trove_light_gray));
                }
            }
        }

        // City and area text is set in both branches, whatever the offer state.
        if (data.getLocation().hasCityAreaText() && views.cityStateText != null) {
            views.cityStateText.setText(data.getLocation().getCityAreaText());
        }
        // With no buying offer the whole offer section is hidden, and every step below is skipped.
        if (data.buyingOffer == null) {
            if (views.buyingOfferViewGroup != null) {
                views.buyingOfferViewGroup.setVisibility(View.GONE);
            }
        } else {
            if (data.buyingOffer != null) {
                if (views.buyingOfferViewGroup != null) {
                    views.buyingOfferViewGroup.setVisibility(View.VISIBLE);
                }
                if (views.offerAmountText != null) {
                    // The amount is the currency symbol followed by the price's intValue. For
                    // example, a price of 12.75 with symbol $ shows as $12.
                    views.offerAmountText.setText(data.getCurrency().getSymbol() + data.buyingOffer.price.intValue());
                }
                if (views.offerTypeText != null) {
                    // Cash offers read as cash on pick-up; any other offer is labelled as credit
                    // card.
                    if (data.buyingOffer.isCashOffer()) {
                        views.offerTypeText.setText(R.string.via_cash_on_pick_up);
                    } else {
                        views.offerTypeText.setText(R.string.via_credit_card);
                    }
                }
                if (views.pickUpShippingLabelText != null) {
                    // The label, detail text and icon each use the same test. IN_PERSON_PICKUP
                    // gets the pickup resources and any other delivery type gets the shipping
                    // ones.
                    if (data.buyingOffer.getDeliveryType() ==DeliveryMethod.IN_PERSON_PICKUP) {
                        views.pickUpShippingLabelText.setText(R.string.buying_offer_pickup_label);
                    } else {
                        views.pickUpShippingLabelText.setText(R.string.buying_offer_shipping_label);
                    }
                }
                if (views.pickUpShippingDetailText != null) {
                    if (data.buyingOffer.getDeliveryType() ==DeliveryMethod.IN_PERSON_PICKUP) {
                        views.pickUpShippingDetailText.setText(R.string.buying_offer_detail_pickup_label);
                    } else {
                        views.pickUpShippingDetailText.setText(R.string.buying_offer_detail_shipping_label);
                    }
                }
                if (views.pickUpShippingIcon != null) {
                    if (data.buyingOffer.getDeliveryType() == DeliveryMethod.IN_PERSON_PICKUP) {
                        views.pickUpShippingIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_schedule_grey600_48dp));
                    } else {
                        views.pickUpShippingIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_local_shipping_grey600_48dp));
                    }
                }
                // offer pickup time or shipping address
                if (views.pickUpTimeValueText != null) {
                    // A shipping offer with a first street line shows that line. Otherwise,
                    // including a shipping offer without an address, an appointment is shown as a
                    // full date if there is one; if not, the coordinate-with-seller message is
                    // shown.
                    if ((data.buyingOffer.getDeliveryType() == DeliveryMethod.SHIPPING) &&
                            (data.buyingOffer.getLocation() != null) && (data.buyingOffer.getLocation().getStreetLine1() != null)) {
                        views.pickUpTimeValueText.setText(data.buyingOffer.getLocation().getStreetLine1());
                    }
                    else if (data.buyingOffer.hasAppointment()) {
                        views.pickUpTimeValueText.setText(DateFormats.formatFullDate(data.buyingOffer.getAppointment()));
                    } else {
                        views.pickUpTimeValueText.setText(R.string.no_appointment_coordinate_with_seller);
                    }
                }

                // offer state
                if (views.offerStatusText != null) {
                    // The status text and its background colour both come from the offer state, so
                    // the colour always matches the words.
                    views.offerStatusText.setText(data.buyingOffer.getStateText(getContext()));
                    views.offerStatusText.setBackgroundResource(StatusColors.offerStatusColor(data.buyingOffer.getState()));
                }
                if (views.offerStateText != null) {
                    views.offerStateText.setText(data.buyingOffer.getStateText());
                    views.offerStateText.setBackgroundResource(StatusColors.offerStatusColor(data.buyingOffer.getState()));
                }

                // offer next step text
                switch (data.buyingOffer.getState()) {
                    case ACCEPTED:
                        if (views.offerCancelButton != null)
                            views.offerCancelButton.setVisibility(View.VISIBLE);
                        if (views.offerActionView != null)
                            views.offerActionView.setVisibility(View.VISIBLE);
                        // For ACCEPTED the next-steps text depends on payment type. An offer that
                        // is neither cash nor credit card keeps its previous text.
                        if (views.offerNextStepsText != null && data.buyingOffer.isCashOffer()) {
                            views.offerNextStepsText.setText(R.string.buyer_offer_accepted_next_step_cash);
                        }
                        if (views.offerNextStepsText != null && data.buyingOffer.isCreditCardOffer()) {
                            views.offerNextStepsText.setText(R.string.buyer_offer_accepted_next_step_credit_card);
                        }
                        break;
                    case CANCELLED_BY_BUYER:
                        if (views.offerCancelButton != null)
                            views.offerCancelButton.setVisibility(View.GONE);
                        if (views.offerActionView != null)
                            views.offerActionView.setVisibility(View.GONE);
                        if (views.offerNextStepsText != null) {
                            views.offerNextStepsText.setText(R.string.buyer_offer_cancelled_next_steps);
                        }
                        break;
                    case DECLINED_BY_SELLER:
                        if (views.offerCancelButton != null)
                            views.offerCancelButton.setVisibility(View.GONE);
                        if (views.offerActionView != null)
                            views.offerActionView.setVisibility(View.GONE);
                        if (views.offerNextStepsText != null) {
                            views.offerNextStepsText.setText(R.string.buyer_offer_declined_next_step);
                        }
                        break;
                    case ACTIVE:
                        if (views.offerCancelButton != null)
                            views.offerCancelButton.setVisibility(View.VISIBLE);
                        if (views.offerActionView != null)
                            views.offerActionView.setVisibility(View.GONE);
                        if (views.offerNextStepsText != null) {
                            views.offerNextStepsText.setText(R.string.buyer_offer_active_next_step);
                        }
                        break;
                    case EXPIRED:
                        if (views.offerCancelButton != null)
                            views.offerCancelButton.setVisibility(View.GONE);
                        if (views.offerActionView != null)
                            views.offerActionView.setVisibility(View.GONE);
                        if (views.offerNextStepsText != null) {
                            views.offerNextStepsText.setText(R.string.buyer_offer_expired_next_step);
                        }
                        break;
                    case SHIPPED:
                        if (views.offerCancelButton != null)
                            views.offerCancelButton.setVisibility(View.GONE);
                        if (views.offerActionView != null)
                            views.offerActionView.setVisibility(View.GONE);
                        if (views.offerNextStepsText != null) {
                            views.offerNextStepsText.setText(R.string.buyer_offer_shipped_next_steps);
                        }
                        break;
                    case SETTLED:
                        if (views.offerCancelButton != null)
                            views.offerCancelButton.setVisibility(View.GONE);
                        if (views.offerActionView != null)
                            views.offerActionView.setVisibility(View.GONE);
                        if (views.offerNextStepsText != null) {
                            // A settled offer's next steps differ between pickup and any other
                            // delivery type.
                            if (data.buyingOffer.getDeliveryType() == DeliveryMethod.IN_PERSON_PICKUP) {
                                views.offerNextStepsText.setText(R.string.buyer_pickup_offer_settled_next_steps);
                            } else {
                                views.offerNextStepsText.setText(R.string.buyer_shipping_offer_settled_next_steps);
                            }
                        }
                        break;
                    // Any state not listed hides both views and clears the next-steps text.
                    default:
                        if (views.offerCancelButton != null)
                            views.offerCancelButton.setVisibility(View.GONE);
                        if (views.offerActionView != null)
                            views.offerActionView.setVisibility(View.GONE);
                        if (views.offerNextStepsText != null) {
                            views.offerNextStepsText.setText("");
                        }
                }
            }
        }

        // With a seller profile the section is filled. Without one it is made INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        if (data.hasSellerProfile()) {
            if (views.sellerProfileViewGroup != null) {
                views.sellerProfileViewGroup.setVisibility(View.VISIBLE);
            }
            if (views.sellerPhotoView != null) {
                // As with the profile card, any earlier request on this image view is cleared
                // before the new load starts.
                Glide.clear(views.sellerPhotoView);
                Glide.with(getContext())
                        .load(data.getSeller().getProfilePhotoUrl())
                        .placeholder(R.drawable.profile_placeholder)
                        .error(R.drawable.profile_placeholder)
                        .centerCrop()
                        .crossFade()
                        .into(views.sellerPhotoView);
            }
            if (views.sellerFirstNameText != null) {
                views.sellerFirstNameText.setText(data.getSeller().getDisplayName());
            }
            if (views.sellerRatingBar != null) {
                views.sellerRatingBar.setRating(data.getSeller().rating.floatValue());
            }
            if (views.sharedFriendText != null) {
                // Shows the shared-friend count when there are any, or a no-shared-friends string
                // in place of a count of zero.
                if (data.getSeller().hasSharedFriends()) {
                    views.sharedFriendText.setText(getResources().getString(R.string.shared_friends, data.getSeller().getSharedFriends().size()));
                } else {
                    views.sharedFriendText.setText(R.string.no_shared_friends);
                }
            }
        } else {
            if (views.sellerProfileViewGroup != null) {
                views.sellerProfileViewGroup.setVisibility(View.INVISIBLE);
            }
        }
        // The state's own colour is set first, then replaced with red when there are active
        // offers. The order of these two calls decides the final colour.
        if (views.treasureStatusText != null &&  data.sellingState != null) {
            views.treasureStatusText.setText(data.sellingState.getStateText(getContext()));
            views.treasureStatusText.setBackgroundResource(StatusColors.treasureStatusColor(data.sellingState.getState()));
            if (data.sellingState.activeOffers.intValue() > 0) {
                views.treasureStatusText.setBackgroundResource(R.color.trove_red);
            }
        }
        // More than zero active offers show as a badge and hide the plain text. Zero shows the
        // number as plain text, with the default typeface and a fixed text colour applied.
        if (views.offerCountText != null && views.offerCountBadge != null && data.sellingState != null) {
            if (data.sellingState.activeOffers.intValue() > 0) {
                views.offerCountBadge.setVisibility(VISIBLE);
                views.offerCountText.setVisibility(GONE);
                views.offerCountBadge.setBadgeCount(data.sellingState.activeOffers);
            } else {
                views.offerCountBadge.setVisibility(GONE);
                views.offerCountText.setVisibility(VISIBLE);
                views.offerCountText.setText(data.sellingState.activeOffers.toString());
                views.offerCountText.setTypeface(Typeface.DEFAULT);
                views.offerCountText.setTextColor(getResources().getColor(R.color.primary_dark_material_light));
            }
        }
        if (views.highestOfferText != null && data.sellingState != null) {
            // The highest price uses the same symbol-plus-intValue format as the offer amount, so
            // 80.5 with symbol $ shows as $80.
            views.highestOfferText.setText(data.getCurrency().getSymbol() + data.sellingState.highestPrice.intValue());
        }
        // These counters are written with toString, so each appears as its plain number.
        if (views.viewCountText != null && data.sellingState != null) {
            views.viewCountText.setText(data.sellingState.viewsCount.toString());
        }
        if (views.expiredOfferCountText != null && data.sellingState != null) {
            views.expiredOfferCountText.setText(data.sellingState.expiredOffers.toString());
        }
        if (views.activeOfferCountText != null && data.sellingState != null) {
            views.activeOfferCountText.setText(data.sellingState.activeOffers.toString());
        }

        // The seller pick-up section needs a selling state. It is shown, filled with city and
        // street text, only when that state is ACCEPTED; any other state hides it.
        if (views.sellerPickUpLocationViewGroup != null && data.sellingState != null) {
            // A null state is logged with the listing name and hides the pick-up section.
            if (data.sellingState.state == null) {
                Logger.info("treasure state is null for " + data.name);
                views.sellerPickUpLocationViewGroup.setVisibility(GONE);
                // Returning here ends bind. Nothing is skipped, because this is the last block in
                // bind.
                return;
            }
            switch (data.sellingState.getState()) {
                case ACCEPTED:
                    if (views.sellerPickUpLocationViewGroup != null) {
                        views.sellerPickUpLocationViewGroup.setVisibility(VISIBLE);
                    }
                    if (views.sellerCityStateText != null) {
                        views.sellerCityStateText.setText(data.getLocation().getCityAreaText());
                    }
                    if (views.sellerStreetAddressText != null) {
                        views.sellerStreetAddressText.setText(data.getLocation().getStreetAddressText());
                    }
                    break;
                default:
                    if (views.sellerPickUpLocationViewGroup != null) {
                        views.sellerPickUpLocationViewGroup.setVisibility(GONE);
                    }
            }
        }
    }

}
