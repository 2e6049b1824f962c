/*
 * Extends OfferBase with the amount, timeout and payment nonce of a new offer. init sets the
 * default payment and delivery types; until it runs, both type ids are null.
 */
package com.talvafen.trove.web.offer;

import com.talvafen.trove.data.enums.DeliveryMethod;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.web.common.RemoteEntity;

/**
 * A new offer on a listing. The remote id is the listing's id, kept in treasureId as a string.
 */
public class DeliveryOption extends OfferBase implements RemoteEntity {
    private String treasureId;
    public Double amount;
    public Integer offerTimeoutHours;
    public String paymentMethodNonce;

    /**
     * Starts as a cash offer with in-person pickup.
     */
    public void init() {
        setPaymentType(PaymentMethod.CASH);
        setDeliveryType(DeliveryMethod.IN_PERSON_PICKUP);
    }

    @Override
    public Long getRemoteId() {
        // Throws NumberFormatException unless treasureId holds a decimal number.
        return Long.valueOf(treasureId);
    }

    @Override
    public void setRemoteId(Long id) {
        this.treasureId = id.toString();
    }
}
