/*
 * Holds two nullable flags telling whether a listing may be picked up in person or shipped, where
 * null means never set and is distinct from false.
 */
package com.talvafen.trove.web.listing;

import com.talvafen.trove.web.common.BaseDto;

public class DeliveryMethods extends BaseDto {
    private Boolean inPersonPickupAllowed;
    private Boolean shippingAllowed;

    public Boolean getInPersonPickupAllowed() {
        return inPersonPickupAllowed;
    }

    public void setInPersonPickupAllowed(Boolean inPersonPickupAllowed) {
        this.inPersonPickupAllowed = inPersonPickupAllowed;
    }

    public Boolean getShippingAllowed() {
        return shippingAllowed;
    }

    public void setShippingAllowed(Boolean shippingAllowed) {
        this.shippingAllowed = shippingAllowed;
    }
}
