/*
 * Describes the object an activity acts on: a name, photo URLs, a price and a culture string from
 * which the currency is derived. The object type is stored as a numeric id and converted to and
 * from NotificationType. The remote id is kept as a decimal string.
 */
package com.talvafen.trove.web.activity;

import com.talvafen.trove.data.enums.NotificationType;
import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import java.util.Currency;
import java.util.Locale;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class ActivityObjectDTO extends BaseDto implements RemoteEntity{
    private String objectId;
    private Integer objectType;
    private String name;
    private String[] photoUrls;
    private Double price;
    private String cultureInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(String[] photoUrls) {
        this.photoUrls = photoUrls;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    // cultureInfo is expected as "language_country"; anything else falls back to USD
    public Currency getCurrency() {
        // For "en_GB" the locale is ("en", "GB") and the currency GBP; "en" alone gives USD. A
        // null cultureInfo throws, and Currency.getInstance throws IllegalArgumentException for a
        // country it does not recognise.
        String[] tmp = this.cultureInfo.split("_");
        if (tmp.length != 2)
            return Currency.getInstance("USD");
        return Currency.getInstance(new Locale(tmp[0], tmp[1]));
    }

    public void setObjectType(NotificationType notificationType) {
        // Only the id is kept, so reading back goes through NotificationType.fromId.
        this.objectType = notificationType.getId();
    }

    public NotificationType getObjectType() {
        return NotificationType.fromId(objectType);
    }

    @Override
    public Long getRemoteId() {
        // Throws NumberFormatException when objectId is null or not numeric.
        return Long.parseLong(objectId);
    }

    @Override
    public void setRemoteId(Long remoteId) {
        this.objectId = remoteId.toString();
    }
}
