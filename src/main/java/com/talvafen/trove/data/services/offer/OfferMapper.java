/*
 * Builds a web-model Offer from a stored offer row, reversing the field writes of
 * OfferDataService.saveOffer. Stored dates are wrapped as UTC DateTimes, and expiry and
 * appointment are set only when stored. Payment and delivery ids go back through their enums'
 * fromId, and culture info is read from the parent treasure. Location is mapped only when the row
 * has one.
 */
package com.talvafen.trove.data.services.offer;

import com.talvafen.trove.data.enums.DeliveryMethod;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.data.services.location.LocationMapper;
import com.talvafen.trove.data.services.user.UserConverter;
import com.talvafen.trove.db.models.OfferEntity;
import com.talvafen.trove.web.offer.Offer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class OfferMapper {

    public static Offer offerFromEntity(OfferEntity entity) {
        Offer offer = new Offer();
        offer.setRemoteId(entity.getRemoteId());
        offer.price = entity.getPrice();
        offer.created = new DateTime(entity.getRemoteCreatedDate(), DateTimeZone.UTC);

        if (entity.getExpiredDate()!=null) {
            offer.setExpiredDate(new DateTime(entity.getExpiredDate(), DateTimeZone.UTC));
        }
        // Set on every call, with whatever the converter returns for the row's user.
        offer.setBidderProfile(UserConverter.toUserDetails(entity.getUser()));
        offer.state = entity.getState();

        if (entity.getAppointment()!=null) {
            offer.setAppointment(new DateTime(entity.getAppointment(), DateTimeZone.UTC));
        }
        offer.lastAction = new DateTime(entity.getLastActionDate(), DateTimeZone.UTC);
        offer.setPaymentType(PaymentMethod.fromId(entity.getPaymentType()));
        offer.setDeliveryType(DeliveryMethod.fromId(entity.getDeliveryType()));
        offer.setCultureInfo(entity.getTreasure().getCultureInfo());

        if (entity.getLocation() != null) {
            offer.setLocation(LocationMapper.toLocationAddress(entity.getLocation()));
        }

        return offer;
    }

}
