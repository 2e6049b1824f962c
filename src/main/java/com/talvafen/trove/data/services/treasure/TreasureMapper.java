/*
 * Converts stored Treasure rows into the web listing objects the service returns. toTreasure
 * copies the basic fields, photos, selling state, and payment and delivery flags. toTreasureDetail
 * builds on that result by adding the buying offer for a given user, the description, parameters,
 * and the seller with their current availabilities. The object it builds is always a
 * ListingDetails, which is what lets toTreasureDetail downcast the result of toTreasure.
 */
package com.talvafen.trove.data.services.treasure;

import com.google.common.base.Optional;
import com.talvafen.trove.data.ids.OffsetIdConverter;
import com.talvafen.trove.data.services.availability.AvailabilityMapper;
import com.talvafen.trove.data.services.location.LocationMapper;
import com.talvafen.trove.data.services.offer.OfferMapper;
import com.talvafen.trove.data.services.photo.PhotoMapper;
import com.talvafen.trove.data.services.treasureparameter.TreasureParameterConverter;
import com.talvafen.trove.data.services.user.UserConverter;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.db.models.AvailabilityEntity;
import com.talvafen.trove.db.models.OfferEntity;
import com.talvafen.trove.db.models.PhotoEntity;
import com.talvafen.trove.db.models.Treasure;
import com.talvafen.trove.db.models.TreasureParameter;
import com.talvafen.trove.web.listing.DeliveryMethods;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.listing.ListingParameter;
import com.talvafen.trove.web.listing.PaymentMethods;
import com.talvafen.trove.web.listing.SellingState;
import com.talvafen.trove.web.model.photo.Image;
import com.talvafen.trove.web.model.schedule.Availability;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TreasureMapper {

    public static Listing toTreasure(Treasure treasure) {
        // A ListingDetails is created even for plain listings so that toTreasureDetail can cast
        // the result without copying it.
        Listing listing = new ListingDetails();

        // The share link is encoded from the listing's remote id.
        listing.setRemoteId(treasure.getRemoteId());
        listing.name = treasure.getName();
        listing.price = treasure.getPrice();
        listing.cultureInfo = treasure.getCultureInfo();
        listing.fixedPrice = treasure.getFixedPrice();
        listing.setLocation(LocationMapper.toLocationItem(treasure.getLocation()));
        // The share link is derived from the same remote id through OffsetIdConverter.
        listing.shareLink = OffsetIdConverter.encodeId(treasure.getRemoteId());
        listing.favoriteCount = treasure.getFavoriteCount();
        // A null favorite flag on the row is reported as false.
        listing.favorite = Optional.fromNullable(treasure.getFavorite()).or(false);
        List<Image> images = new ArrayList<Image>();

        for (PhotoEntity photo : treasure.getPhotos()) {
            images.add(PhotoMapper.photoFromEntity(photo));
        }

        // Images are set only when at least one photo exists, so a listing without photos keeps
        // the Listing's default images value.
        if (!images.isEmpty()) {
            listing.setImages(images);
        }

        listing.treasureType = treasure.getTreasureType();
        listing.impulseBuyable = treasure.getImpulseBuyable();
        listing.sellingState = buildSellingState(treasure);

        listing.paymentMethods = new PaymentMethods();
        listing.paymentMethods.cashPaymentsAllowed = treasure.getCashPaymentAllowed();
        listing.paymentMethods.creditPaymentsAllowed = treasure.getCreditPaymentAllowed();

        listing.deliveryMethods = new DeliveryMethods();
        listing.deliveryMethods.setInPersonPickupAllowed(treasure.getInPersonPickupAllowed());
        listing.deliveryMethods.setShippingAllowed(treasure.getShippingAllowed());

        return listing;
    }

    public static ListingDetails toTreasureDetail(Treasure treasure, Long userId) {
        // Any exception in the block below is logged and the partly filled listing is still
        // returned, so callers never receive null from this method.
        ListingDetails listing = (ListingDetails) toTreasure(treasure);
        try {
            if (userId != null) {
                OfferEntity reading;
                // A buying offer is attached only when a userId is given and one of the treasure's
                // offers matches it.
                reading = treasure.findReadingById(userId);
                if (reading != null) {
                    listing.buyingOffer = OfferMapper.offerFromEntity(reading);
                }
            }

            if (treasure.getDescription() != null) {
                listing.details = treasure.getDescription();
            }

            // The parameters list is always set, even when it is empty.
            listing.reviewed = treasure.getReviewed();

            List<ListingParameter> parameters = new ArrayList<ListingParameter>();
            for (TreasureParameter parameter : treasure.getParameters()) {
                ListingParameter param = TreasureParameterConverter.toParameterDto(parameter);
                parameters.add(param);
            }

            listing.setParameters(parameters);
            // Availabilities and seller are attached only when the treasure has an owning user.
            if (treasure.getUser() != null) {
                List<Availability> availabilities = new ArrayList<Availability>();
                for (AvailabilityEntity availabilityEntity : treasure.getUser().getAvailabilities()) {
                    // Start times are read as UTC instants.
                    DateTime endTime = new DateTime(availabilityEntity.getDateTimeFrom(), DateTimeZone.UTC);
                    // keep all day schedules and the ones that are after now
                    boolean allDayAvailability = availabilityEntity.getType().equals("day");
                    // The non-short-circuit | evaluates both conditions. An all-day entry from
                    // last week and a timed entry starting tomorrow are kept, while a timed entry
                    // that started yesterday is dropped.
                    if (endTime.isAfterNow() | allDayAvailability) {
                        Availability availability = AvailabilityMapper.toAvailability(availabilityEntity);
                        availabilities.add(availability);
                    }
                }
                listing.setAvailabilities(availabilities);
                listing.setSeller(UserConverter.toUserDetails(treasure.getUser()));
            }
        }
        catch (Exception e) {
            Logger.logException(e, e.getMessage());
        }
        return listing;
    }

    private static SellingState buildSellingState(Treasure treasure) {
        SellingState sellingState = new SellingState();

        // Joda treats a null date as the current instant, so a row without a last-action date
        // reports now.
        sellingState.lastAction = new DateTime(treasure.getLastActionDate(), DateTimeZone.UTC);
        sellingState.state = treasure.getState();
        sellingState.highestPrice = treasure.getHighestPrice();
        sellingState.viewsCount = treasure.getViewsCount();
        sellingState.offersCount = treasure.getOffersCount();
        sellingState.activeOffers = treasure.getActiveOffersCount();
        sellingState.expiredOffers = treasure.getExpiredOffersCount();

        return sellingState;
    }

}
