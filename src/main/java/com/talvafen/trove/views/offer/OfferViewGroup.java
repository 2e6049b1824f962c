/*
 * Shows an offer through the seller_offer strings: the bidder's photo, rating and name, the
 * amount, payment and delivery details, the status, a next-step message and the expiry. It also
 * switches which action group is visible for the offer's state. onFinishInflate looks up the
 * children once into a ViewHolder, and bind, which depends on that having happened, writes the
 * offer into whichever of them exist. Each view is null-checked because the layout may not hold
 * every id. The action groups' visibility is set both ways on every bind, while the bidder fields
 * are written only when a bidder profile is present.
 */
package com.talvafen.trove.views.offer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.talvafen.trove.R;
import com.talvafen.trove.common.imaging.DateFormats;
import com.talvafen.trove.common.imaging.StatusColors;
import com.talvafen.trove.data.enums.DeliveryMethod;
import com.talvafen.trove.data.enums.OfferStatus;
import com.talvafen.trove.views.DataBinder;
import com.talvafen.trove.web.model.user.UserDetails;
import com.talvafen.trove.web.offer.Offer;

public class OfferViewGroup extends LinearLayout implements DataBinder<Offer> {

    /**
     * Null until onFinishInflate assigns it, so bind must not be called before inflation
     * completes.
     */
    public ViewHolder views;

    public OfferViewGroup(Context context) {
        super(context);
    }

    public OfferViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfferViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        views = new ViewHolder();
        // Each lookup returns null when the layout lacks that id; bind tolerates that for every
        // field.
        views.profileImage = (ImageView) findViewById(R.id.profile_image_view);
        views.rating = (RatingBar) findViewById(R.id.profile_average_review_rating_bar);
        views.firstName = (TextView) findViewById(R.id.profile_firstname_text_view);
        views.buyingSection = (ViewGroup) findViewById(R.id.treasure_detail_section_buying_offer_view_group);
        views.amount = (TextView) findViewById(R.id.offer_amount_text_view);
        views.pickupLabel = (TextView) findViewById(R.id.pick_up_shipping_label_text_view);
        views.pickupTime = (TextView) findViewById(R.id.pick_up_time_shipping_value_text_view);
        views.status = (TextView) findViewById(R.id.offer_status_text_view);

        views.offerType = (TextView) findViewById(R.id.offer_type_text_view);

        views.nextStepText = (TextView) findViewById(R.id.offer_seller_next_step_text_view);
        views.acceptActionGroup = (ViewGroup) findViewById(R.id.offer_accept_action_view_group);
        views.expirationText = (TextView) findViewById(R.id.offer_expiration_date_time_text_view);
        views.acceptButton = (ButtonRectangle) findViewById(R.id.accept_button);
        views.declineButton = (ButtonRectangle) findViewById(R.id.decline_button);
        views.postAcceptanceGroup = (ViewGroup) findViewById(R.id.offer_post_acceptance_action_view_group);

        views.cancelButton = (ButtonFlat) findViewById(R.id.cancel_button);
        views.messageIcon = (ImageView) findViewById(R.id.profile_message_icon);

        views.postCompleteGroup = (ViewGroup) findViewById(R.id.offer_post_complete_action_view_group);
        views.reviewButton = (ButtonFlat) findViewById(R.id.review_button);
    }

    @Override
    public void bind(Offer offer) {

        // Forced visible on every bind; nothing in this class ever hides it.
        if(views.buyingSection != null) {
            views.buyingSection.setVisibility(VISIBLE);
        }

        // Without a bidder profile, the photo, rating and name keep whatever an earlier bind set.
        if (offer.hasBidderProfile()) {
            UserDetails userDetails = offer.getBidderProfile();

            if (views.profileImage != null) {
                // The URL is passed without an empty check, and no Glide.clear comes before it.
                // The placeholder shows while loading and the same drawable on error.
                Glide.with(getContext())
                        .load(userDetails.getProfilePhotoUrl())
                        .placeholder(R.drawable.profile_placeholder)
                        .error(R.drawable.profile_placeholder)
                        .centerCrop()
                        .crossFade()
                        .into(views.profileImage);
            }

            if (views.rating != null) {
                // rating is unboxed with floatValue, so it must be non-null whenever a bidder
                // profile is present.
                views.rating.setRating(userDetails.rating.floatValue());
            }

            if (views.firstName != null) {
                views.firstName.setText(userDetails.getFirstName());
            }
        }

        if (views.amount != null) {
            // Symbol and truncated integer price are joined in one string, so a symbol "$" and a
            // price of 12.99 give "$12".
            views.amount.setText(offer.getCurrency().getSymbol()+offer.price.intValue());
        }

        if (views.offerType != null) {
            // Payment types other than CASH and CREDIT_CARD leave the text unchanged.
            switch (offer.getPaymentType()) {

                case CASH:
                    views.offerType.setText(R.string.via_cash_on_pick_up);
                    break;

                case CREDIT_CARD:
                    views.offerType.setText(R.string.via_credit_card);
                    break;
            }
        }

        if (views.pickupLabel != null) {
            // Any delivery method other than IN_PERSON_PICKUP, including SHIPPING, gets the
            // shipping label.
            if (offer.getDeliveryType() == DeliveryMethod.IN_PERSON_PICKUP) {
                views.pickupLabel.setText(R.string.buying_offer_pickup_label);
            } else {
                views.pickupLabel.setText(R.string.buying_offer_shipping_label);
            }
        }

        if (views.pickupTime != null) {
            // For shipping with a known first street line, the value shows that street. Otherwise
            // it shows the appointment date if there is one, and the no-appointment text if not.
            if (offer.getDeliveryType() == DeliveryMethod.SHIPPING && offer.getLocation() != null && offer.getLocation().getStreetLine1() != null) {
                views.pickupTime.setText(offer.getLocation().getStreetLine1());
            } else if (offer.hasAppointment()) {
                views.pickupTime.setText(DateFormats.formatFullDate(offer.getAppointment()));
            } else {
                views.pickupTime.setText(R.string.no_appointment_coordinate_with_buyer);
            }
        }

        if (views.appointmentText != null) {
            if (offer.hasAppointment()) {
                views.appointmentText.setText(DateFormats.formatFullDate(offer.getAppointment()));
            } else {
                views.appointmentText.setText(R.string.no_appointment_coordinate_with_buyer);
            }
        }

        if (views.status != null) {
            views.status.setText(offer.getStateText(getContext()));
            views.status.setBackgroundResource(StatusColors.offerStatusColor(offer.getState()));
        }

        if(views.stateText != null) {
            views.stateText.setText(offer.getStateText(getContext()));
            views.stateText.setBackgroundResource(StatusColors.offerStatusColor(offer.getState()));
        }

        // Picks the next-step message from the state. States not listed below clear it to an empty
        // string.
        switch (offer.getState()) {
            case ACTIVE:
                if (views.nextStepText != null) {
                    views.nextStepText.setText(R.string.seller_offer_active_next_steps);
                }
                break;

            case ACCEPTED:
                // The cash and credit-card checks are independent. If neither holds, the text from
                // an earlier bind stays; if both held, the credit-card text would be written last.
                if (views.nextStepText != null && offer.isCashOffer()) {
                    views.nextStepText.setText(R.string.seller_offer_accepted_next_steps_cash);
                }

                if (views.nextStepText != null && offer.isCreditCardOffer()) {
                    views.nextStepText.setText(R.string.seller_offer_accepted_next_steps_credit_card);
                }
                break;

            // A decline by the seller and a cancellation by the buyer show the same message.
            case DECLINED_BY_SELLER:
                if (views.nextStepText != null) {
                    views.nextStepText.setText(R.string.seller_offer_cancelled_next_steps);
                }
                break;

            case EXPIRED:
                if (views.nextStepText != null) {
                    views.nextStepText.setText(R.string.seller_offer_expired_next_steps);
                }
                break;

            case SETTLED:
                // Same pattern as ACCEPTED: an offer that is neither cash nor credit card keeps
                // its earlier text.
                if (views.nextStepText != null && offer.isCashOffer()) {
                    views.nextStepText.setText(R.string.seller_offer_completed_next_steps_cash);
                }

                if (views.nextStepText != null && offer.isCreditCardOffer()) {
                    views.nextStepText.setText(R.string.seller_offer_completed_next_steps_credit_card);
                }
                break;

            case CANCELLED_BY_BUYER:
                if (views.nextStepText != null) {
                    views.nextStepText.setText(R.string.seller_offer_cancelled_next_steps);
                }
                break;

            default:
                if (views.nextStepText != null) {
                    views.nextStepText.setText("");
                }
                break;
        }

        if (views.expirationText != null) {
            // The text is the prefix string, one space, then the formatted expiry date.
            views.expirationText.setText(getContext().getString(R.string.offer_expiration_prefix) + " " + DateFormats.formatFullDate(offer.getExpiredDate()));
        }

        // Only ACTIVE shows the accept group, only ACCEPTED the post-acceptance group and only
        // SETTLED the post-complete group. Every other state hides all three. Each group is set
        // both ways, so binding this view again with another offer never leaves an old state's
        // buttons showing.
        if (offer.getState().equals(OfferStatus.ACTIVE) && views.acceptActionGroup != null) {
            views.acceptActionGroup.setVisibility(VISIBLE);
        } else if (views.acceptActionGroup != null) {
            views.acceptActionGroup.setVisibility(GONE);
        }

        if (offer.getState().equals(OfferStatus.ACCEPTED) && views.postAcceptanceGroup != null) {
            views.postAcceptanceGroup.setVisibility(VISIBLE);
        } else if (views.postAcceptanceGroup != null){
            views.postAcceptanceGroup.setVisibility(GONE);
        }

        if (offer.getState().equals(OfferStatus.SETTLED) && views.postCompleteGroup != null) {
            views.postCompleteGroup.setVisibility(VISIBLE);
        } else if(views.postCompleteGroup != null){
            views.postCompleteGroup.setVisibility(GONE);
        }
    }

    /**
     * Holds the looked-up children; any field may be null when the layout lacks its id.
     */
    public static class ViewHolder {

        // Buying section
        public ViewGroup buyingSection;

        // Not looked up in onFinishInflate, so these stay null
        public TextView appointmentText;
        public TextView stateText;

        public ImageView profileImage;
        public RatingBar rating;
        public TextView firstName;
        public TextView amount;
        public TextView pickupLabel;
        public TextView pickupTime;
        public TextView status;

        public TextView offerType;

        public TextView nextStepText;
        public ViewGroup acceptActionGroup;
        public TextView expirationText;
        public ButtonRectangle acceptButton;
        public ButtonRectangle declineButton;
        public ViewGroup postAcceptanceGroup;
        public ButtonFlat cancelButton;
        public ImageView messageIcon;

        public ViewGroup postCompleteGroup;
        public ButtonFlat reviewButton;
    }
}
