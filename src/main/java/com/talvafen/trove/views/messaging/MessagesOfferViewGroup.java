/*
 * Shows one offer as a message-style row. onFinishInflate looks up the child views once into a
 * ViewHolder, and bind copies the offer's bidder photo and name, price, payment type, status and
 * date into them. Any lookup may give null when the inflated layout lacks that id, so bind checks
 * each view before touching it and skips the missing ones. bind must run only after inflation has
 * finished, because views stays null until onFinishInflate assigns it. The accept, decline and
 * cancel buttons are looked up, but nothing in this class sets their listeners, text or
 * visibility.
 */
package com.talvafen.trove.views.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.common.base.Strings;
import com.talvafen.trove.R;
import com.talvafen.trove.common.imaging.DateFormats;
import com.talvafen.trove.common.imaging.StatusColors;
import com.talvafen.trove.data.enums.OfferStatus;
import com.talvafen.trove.views.DataBinder;
import com.talvafen.trove.web.model.user.UserDetails;
import com.talvafen.trove.web.offer.Offer;

public class MessagesOfferViewGroup extends RelativeLayout implements DataBinder<Offer> {

    /**
     * Public, so any code holding this view can reach its children; it is null until
     * onFinishInflate runs.
     */
    public ViewHolder views;

    public MessagesOfferViewGroup(Context context) {
        super(context);
    }

    public MessagesOfferViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesOfferViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // findViewById searches only this view's subtree and returns null for an id it does not
        // find, which is why bind null-checks every field.
        views = new ViewHolder();
        views.photo = (ImageView) findViewById(R.id.message_photo);
        views.firstName = (TextView) findViewById(R.id.profile_firstname_text_view);
        views.currency = (TextView) findViewById(R.id.currency_text_view);
        views.amount = (TextView) findViewById(R.id.offer_amount_text_view);
        views.offerType = (TextView) findViewById(R.id.offer_type_text_view);
        views.status = (TextView) findViewById(R.id.offer_status_text_view);
        views.acceptButton = (ButtonRectangle) findViewById(R.id.accept_button);
        views.declineButton = (ButtonRectangle) findViewById(R.id.decline_button);
        views.cancelButton = (ButtonFlat) findViewById(R.id.cancel_button);
        views.submittedLabel = (TextView) findViewById(R.id.submitted_label);
        views.submittedDate = (TextView) findViewById(R.id.submitted_date_text);
    }

    @Override
    public void bind(Offer offer) {

        // Photo and name are written only when a bidder profile exists; otherwise these views keep
        // whatever an earlier bind put there.
        if (offer.hasBidderProfile()) {
            UserDetails userDetails = offer.getBidderProfile();

            // A null or empty photo URL skips the load entirely, so the previous image is not
            // cleared either.
            if (views.photo != null && !Strings.isNullOrEmpty(userDetails.getProfilePhotoUrl())) {
                // Cancels any load still pending for this ImageView, so a slow earlier request
                // cannot finish over the new image.
                Glide.clear(views.photo);
                Glide.with(getContext())
                        .load(userDetails.getProfilePhotoUrl())
                        .placeholder(R.drawable.profile_placeholder)
                        .error(R.drawable.profile_placeholder)
                        .centerCrop()
                        .crossFade()
                        .into(views.photo);
            }

            if (views.firstName != null) {
                // The offered format string receives the first name as its argument.
                views.firstName.setText(getResources().getString(R.string.offered, userDetails.getFirstName()));
            }
        }

        // Both text views must exist. The amount is the price truncated by intValue, so a price of
        // 12.99 shows as 12 next to the currency symbol.
        if (views.amount != null && views.currency != null) {
            views.currency.setText(offer.getCurrency().getSymbol());
            views.amount.setText(Integer.toString(offer.price.intValue()));
        }

        if (views.offerType != null) {
            // Payment types other than CASH and CREDIT_CARD leave the existing text unchanged.
            switch (offer.getPaymentType()) {

                case CASH:
                    views.offerType.setText(R.string.via_cash_on_pick_up);
                    break;

                case CREDIT_CARD:
                    views.offerType.setText(R.string.via_credit_card);
                    break;
            }
        }

        if (views.status != null) {
            views.status.setText(offer.getStateText(getContext()));
            // The background resource is chosen from the offer state, so the status text and its
            // color always come from the same state.
            views.status.setBackgroundResource(StatusColors.offerStatusColor(offer.getState()));
        }

        // Only an ACTIVE offer gets the submitted label; every other state gets the on label in
        // front of the date below.
        if (views.submittedLabel != null) {
            if (offer.getState() == OfferStatus.ACTIVE) {
                views.submittedLabel.setText(getResources().getString(R.string.submitted));
            } else {
                views.submittedLabel.setText(getResources().getString(R.string.on));
            }
        }

        if (views.submittedDate != null) {
            // The time of the last action wins over the creation time. With neither set, the date
            // text is left as it was.
            if (offer.lastAction != null) {
                views.submittedDate.setText(DateFormats.formatFullDate(offer.lastAction));
            } else if (offer.created != null) {
                views.submittedDate.setText(DateFormats.formatFullDate(offer.created));
            }
        }
    }

    /**
     * Plain holder for the looked-up children; any field may be null if the layout lacks its id.
     */
    public static class ViewHolder {
        public ImageView photo;
        public TextView firstName;
        public TextView currency;
        public TextView amount;
        public TextView offerType;
        public TextView status;
        public ButtonRectangle acceptButton;
        public ButtonRectangle declineButton;
        public ButtonFlat cancelButton;
        public TextView submittedLabel;
        public TextView submittedDate;
    }
}
