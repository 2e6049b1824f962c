/*
 * Shows a confirmation dialog for completing the buyer's offer on a listing. The message depends
 * on whether the offer is cash or credit. Confirming first records analytics events and then asks
 * the offer web service to complete the offer. The service callbacks show a toast and, on success
 * only, notify the optional OnCompleteListener. Cancelling just closes the dialog.
 */
package com.talvafen.trove.common.imaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.analytics.constants.AnalyticsEvent;
import com.talvafen.trove.common.analytics.constants.AnalyticsFields;
import com.talvafen.trove.web.listing.ListingDetails;

public class CompleteOfferDialog {
    /**
     * Runs only after the server accepts the completion request, not when the user taps OK.
     */
    public interface OnCompleteListener{
        void onComplete();
    }

    /**
     * details.buyingOffer must be non-null because it is read before the dialog is built. listener
     * may be null.
     */
    public static void showCompleteOfferDialog(final Activity activity, final ListingDetails details, final OnCompleteListener listener) {
        String completeOfferDescription;

        if (details.buyingOffer.isCashOffer()) {
            completeOfferDescription = activity.getString(R.string.complete_confirmation_description_cash);
        } else {
            completeOfferDescription = activity.getString(R.string.complete_confirmation_description_credit);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.complete_confirmation_title)
                .setMessage(completeOfferDescription)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // All three analytics calls share one try block. An exception in any of
                        // them skips the remaining tracking but never stops the completion request
                        // below.
                        try {
                            EventProperties properties = new EventProperties();
                            properties.put("offer_id", details.buyingOffer.getRemoteId());
                            AnalyticsTracker.getInstance().trackEventWithProperties("BuyerCompletedTransaction", properties);

                            // Campaigns
                            EventProperties purchaseCampaignProperties = new EventProperties();
                            purchaseCampaignProperties.put(AnalyticsFields.PRICE, details.buyingOffer.price);
                            purchaseCampaignProperties.put(AnalyticsFields.CURRENCY, details.getCurrency().getCurrencyCode());
                            purchaseCampaignProperties.put(AnalyticsFields.LISTING_ID, details.getRemoteId());
                            // The same offer id is sent again here under a field constant,
                            // separately from the raw "offer_id" key used by the event above.
                            purchaseCampaignProperties.put(AnalyticsFields.OFFER_ID, details.buyingOffer.getRemoteId());
                            AnalyticsTracker.getInstance().trackCampaignEvent(AnalyticsEvent.PURCHASE, purchaseCampaignProperties);

                            // Purchase tracking gets the Currency object itself, while the
                            // campaign event above gets only its code string.
                            AnalyticsTracker.getInstance().trackPurchase(
                                    activity,
                                    details.getRemoteId(),
                                    details.name,
                                    details.categoryId,
                                    details.buyingOffer.price,
                                    details.getCurrency(),
                                    details.buyingOffer.getRemoteId());

                        } catch (Exception ex) {
                            // Ignore analytics failures
                        }

                        ((TroveApplication)activity.getApplication()).getWebComponent().getOfferWebService()
                                .requestCompleteOffer(details.buyingOffer.getRemoteId(), new Response.Listener() {
                                        @Override
                                        public void onResponse(Object response) {
                                            // Uses the application context, which stays valid even
                                            // if the activity has finished by the time the
                                            // response arrives.
                                            Toast.makeText (TroveApplication.getAppContext(), R.string.completed, Toast.LENGTH_SHORT).show();

                                            // The listener is notified only on success. On error
                                            // only the toast appears, and the caller is not told.
                                            if (listener != null) {
                                                listener.onComplete();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Any failure gives the same generic message, whatever
                                            // the VolleyError holds.
                                            Toast.makeText(TroveApplication.getAppContext(), R.string.error_contact_trove, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                );
                        // dismiss runs right after the request is queued, not when it finishes, so
                        // the dialog closes while the request is still in flight.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.never_mind, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel, unlike dismiss, also fires any cancel listener on the dialog. No
                        // analytics or request is sent on this path.
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
