/*
 * Stores payment and delivery as Integer ids and converts them on each access: the setters store
 * the enum's getId(), and the getters look the value up with fromId. isCashOffer and
 * isCreditCardOffer compare the looked-up value by identity. Appointment and location are plain
 * fields, and hasAppointment tests the appointment for null.
 */
package com.talvafen.trove.web.offer;

import com.talvafen.trove.data.enums.DeliveryMethod;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.location.LocationAddress;

import org.joda.time.DateTime;

/**
 * What an offer and a new offer share: how it is paid, how the item is handed over, where and
 * when. Payment and delivery types are kept as PaymentMethod and DeliveryMethod ids.
 */
public class OfferBase extends BaseDto {
    private DateTime appointment;
    private Integer paymentType;
    private Integer deliveryType;
    private LocationAddress location;

    public boolean hasAppointment() {
        return this.appointment != null;
    }

    public DateTime getAppointment() {
        return this.appointment;
    }

    public void setAppointment(DateTime appointment) {
        this.appointment = appointment;
    }

    public PaymentMethod getPaymentType() {
        return PaymentMethod.fromId(this.paymentType);
    }

    public void setPaymentType(PaymentMethod paymentType) {
        // A null paymentType throws NullPointerException here, before anything is stored; the same
        // holds for setDeliveryType.
        this.paymentType = paymentType.getId();
    }

    public DeliveryMethod getDeliveryType() {
        return DeliveryMethod.fromId(this.deliveryType);
    }

    public void setDeliveryType(DeliveryMethod deliveryType) {
        this.deliveryType = deliveryType.getId();
    }

    public LocationAddress getLocation() {
        return this.location;
    }

    public void setLocation(LocationAddress location) {
        this.location = location;
    }

    public boolean isCashOffer() {
        // An identity comparison is enough because each enum constant is a single instance.
        return getPaymentType() == PaymentMethod.CASH;
    }

    public boolean isCreditCardOffer() {
        return getPaymentType() == PaymentMethod.CREDIT_CARD;
    }
}
