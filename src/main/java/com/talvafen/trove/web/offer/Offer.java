/*
 * Carries one offer: price, a numeric status code, timestamps, a culture string and an optional
 * expiry date and bidder profile. The status is kept as an Integer and converted to and from
 * OfferStatus on each access, and the culture string is turned into a Currency only when asked.
 * The offer id is held as a String but read and written as a Long through RemoteEntity.
 */
package com.talvafen.trove.web.offer;

import android.content.Context;

import com.talvafen.trove.R;
import com.talvafen.trove.data.enums.OfferStatus;
import com.talvafen.trove.web.common.RemoteEntity;
import com.talvafen.trove.web.model.user.UserDetails;

import java.util.Currency;
import java.util.Locale;

import org.joda.time.DateTime;

public class Offer extends OfferBase implements RemoteEntity {

    //region Properties

    public Double price;
    public Integer state;
    public DateTime created;
    public DateTime lastAction;
    private String cultureInfo;
    private DateTime expired;
    private UserDetails bidder;
    public String offerId;
    //endregion

    //region Getters and Setters

    public boolean hasExpiredDate() {
        return (this.expired != null);
    }

    public DateTime getExpiredDate() {
        return this.expired;
    }

    public void setExpiredDate(DateTime expiredDate) {
        this.expired = expiredDate;
    }

    public boolean hasBidderProfile() {
        return (this.bidder != null);
    }

    public UserDetails getBidderProfile() {
        return this.bidder;
    }

    public void setBidderProfile(UserDetails userDetails) {
        this.bidder = userDetails;
    }

    public void setState(OfferStatus status) {
        this.state = status.getId();
    }

    public OfferStatus getState() {
        return OfferStatus.fromId(this.state);
    }

    public String getStateText() { return OfferStatus.fromId(this.state).toString(); }

    /**
     * Each listed status maps to its localized string resource. Any other status falls back to the
     * enum's own toString, the same text the no-argument overload returns.
     */
    public String getStateText(Context context) {
        switch (OfferStatus.fromId(this.state)) {
            case ACTIVE:
                return context.getResources().getString(R.string.offer_active);
            case ACCEPTED:
                return context.getResources().getString(R.string.offer_accepted);
            case DECLINED_BY_SELLER:
                return context.getResources().getString(R.string.offer_declined_by_seller);
            case CANCELLED_BY_BUYER:
                return context.getResources().getString(R.string.offer_cancelled_by_buyer);
            case EXPIRED:
                return context.getResources().getString(R.string.offer_expired);
            case OLD:
                return context.getResources().getString(R.string.offer_old);
            case SETTLED:
                return context.getResources().getString(R.string.offer_settled);
            case ERROR:
                return context.getResources().getString(R.string.offer_error);
            default:
                return OfferStatus.fromId(this.state).toString();
        }
    }

    public String getCultureInfo() {
        return cultureInfo;
    }

    public void setCultureInfo(String cultureInfo) {
        this.cultureInfo = cultureInfo;
    }

    // cultureInfo is expected as "language_COUNTRY"; anything else falls back to USD
    public Currency getCurrency() {
        Currency currency;
        try {
            // A null cultureInfo throws on split and is caught, so it also yields USD. For
            // example, "en_GB" splits into two parts, giving Locale("en", "GB") and the pound
            // sterling. "en" has one part and gives USD. A country the Currency class rejects
            // throws, is caught, and gives USD.
            String[] cultureInfoArray = cultureInfo.split("_");
            if (cultureInfoArray.length != 2) {
                currency = Currency.getInstance("USD");
            } else {
                currency = Currency.getInstance(new Locale(cultureInfoArray[0], cultureInfoArray[1]));
            }
        } catch (Exception ex) {
            currency = Currency.getInstance("USD");
        }

        return currency;
    }
    //endregion

    //region Overriden methods and interface implementation

    @Override
    public Long getRemoteId() {
        // Long.valueOf throws NumberFormatException when offerId is null or not numeric, and
        // nothing here catches it.
        return Long.valueOf(offerId);
    }

    @Override
    public void setRemoteId(Long id) {
        // The id must be non-null, since toString is called on it directly.
        this.offerId = id.toString();
    }

    //endregion

}
