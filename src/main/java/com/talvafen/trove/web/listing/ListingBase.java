/*
 * Holds the fields common to listings and derives two values from strings: a numeric category id
 * from categoryId and a currency from cultureInfo.
 */
package com.talvafen.trove.web.listing;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.model.location.LocationItem;

import java.util.Currency;
import java.util.Locale;

public class ListingBase extends BaseDto {
    public String name;
    public String categoryId;
    public Double price;
    public PaymentMethods paymentMethods;
    private LocationItem location;
    public DeliveryMethods deliveryMethods;
    public String cultureInfo;
    public Boolean fixedPrice;

    public LocationItem getLocation() {
        return location;
    }

    public void setLocation(LocationItem location) {
        this.location = location;
    }

    public Long getRemoteCategoryId() {
        return Long.valueOf(categoryId);
    }

    public void setRemoteCategoryId(Long categoryId) {
        this.categoryId = categoryId.toString();
    }

    public Currency getCurrency() {
        Currency currency;
        try {
            // cultureInfo is split on underscores into language and country, e.g. "en_GB" gives
            // Locale("en","GB") and so GBP; anything without exactly two parts, such as "en",
            // falls back to USD.
            String[] parts = cultureInfo.split("_");
            if (parts.length != 2) {
                currency = Currency.getInstance("USD");
            }
            else
                currency = Currency.getInstance(new Locale(parts[0], parts[1]));
        }
        catch (Exception e) {
            // A null cultureInfo, or a country that Currency.getInstance rejects, ends here and
            // also yields USD.
            currency = Currency.getInstance("USD");
        }
        return currency;
    }
}
