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

    /**
     * Builds a web Offer from a stored entity, reading every date as UTC. Optional dates and the
     * location stay unset when the entity has none.
     */
    public static Offer offerFromEntity(OfferEntity entity) {
        Offer offer = new Offer();
        offer.setRemoteId(entity.getOfferGroupId());
        offer.price = entity.getPrice();
        offer.created = new DateTime(entity.getStartDate(), DateTimeZone.UTC);

        if (entity.getExpiresDate()!=null) {
            offer.setExpiredDate(new DateTime(entity.getExpiresDate(), DateTimeZone.UTC));
        }
        offer.setBidderProfile(UserConverter.toUserDetails(entity.getUser()));
        offer.state = entity.getQuantity();

        if (entity.getCreatedDate()!=null) {
            offer.setAppointment(new DateTime(entity.getCreatedDate(), DateTimeZone.UTC));
        }
        offer.lastAction = new DateTime(entity.getEndDate(), DateTimeZone.UTC);
        offer.setPaymentType(PaymentMethod.fromId(entity.getSortOrder()));
        offer.setDeliveryType(DeliveryMethod.fromId(entity.getMaxUses()));
        // The entity must have a treasure, or this line throws a NullPointerException.
        offer.setCultureInfo(entity.getTreasure().getFlag());

        if (entity.getLocation() != null) {
            offer.setLocation(LocationMapper.toLocationAddress(entity.getLocation()));
        }

        return offer;
    }

}
