/*
 * Stores web-model offers in the local database and reads them back, matching rows by each offer's
 * remote id. saveOffers turns a remote treasure id into the treasure's local row id and passes it
 * to saveOffer. saveOffer upserts one offer row and saves its bidder and location through other
 * services. getOffersByTreasure makes the same treasure lookup and maps the rows back with
 * OfferMapper. Every public method is synchronized on the instance and refuses to run on the main
 * thread.
 */
package com.talvafen.trove.data.services.offer;

import de.greenrobot.event.EventBus;

import com.google.common.base.Function;
import com.talvafen.trove.bus.events.values.OffersFetchEvent;
import com.talvafen.trove.bus.events.values.OffersSavedEvent;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.enums.OfferStatus;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.OfferEntity;
import com.talvafen.trove.db.models.OfferEntityDao;
import com.talvafen.trove.db.models.Treasure;
import com.talvafen.trove.db.models.TreasureEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.offer.Offer;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

public class OfferDataService extends BaseDataService implements IOfferDataService {
    private static final String TAG = OfferDataService.class.getName();
    /**
     * Maps an offer entity to an OfferStatus through OfferStatus.fromId, using the entity's
     * state value.
     */
    public static Function<OfferEntity, OfferStatus> offerStateFunction = new Function<OfferEntity, OfferStatus>() {
        @Override
        public OfferStatus apply(OfferEntity offerEntity) {
            return OfferStatus.fromId(offerEntity.getState());
        }
    };

    public OfferDataService(DataAccessManager dataAccessManager, WebServiceLocator webServiceLocator) {
        super(dataAccessManager, webServiceLocator);
    }

    @Override
    public synchronized List<Offer> getOffersByTreasure(Long treasureId, boolean suppressEvent) {
        throwIfOnMainThread();
        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        TreasureEntityDao treasureDao = sessionManager.getSession().getTreasureEntityDao();
        OfferEntityDao offerDao = sessionManager.getSession().getOfferEntityDao();
        Logger.debug("[getOffersByTreasure] ");
        List<Offer> result = null;
        try {
            final Treasure treasure = treasureDao.queryBuilder()
                    .where(TreasureEntityDao.Properties.RemoteId.eq(treasureId))
                    .uniqueOrThrow();
            final List<OfferEntity> children = sessionManager.getSession().getOfferEntityDao().queryBuilder()
                    .where(OfferEntityDao.Properties.TreasureId.eq(treasure.getId()))
                    .orderDesc(OfferEntityDao.Properties.RemoteCreatedDate)
                    .list();
            result = new ArrayList<>();
            for (OfferEntity o : children) {
                result.add(OfferMapper.offerFromEntity(o));
            }
            if (!suppressEvent) {
                EventBus.getDefault().post(new OffersFetchEvent(treasureId));
            }
        }
        catch (Exception e) {
            Logger.logException(e, "[getOffersByTreasure] " + e.getMessage());
            result = null;
        }
        return result;
    }

    @Override
    public synchronized void saveOffers(List<Offer> offers, Long treasureId) {
        throwIfOnMainThread();
        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        TreasureEntityDao treasureDao = sessionManager.getSession().getTreasureEntityDao();
        Treasure parentTreasure = treasureDao.queryBuilder()
                .where(TreasureEntityDao.Properties.RemoteId.eq(treasureId))
                .uniqueOrThrow();

        Logger.debug("[saveOffers] ");
        for (Offer offer : offers) {
            saveOffer(offer, parentTreasure.getId());
        }
        // Posted once for the whole list, after every offer is written; an empty list still posts
        // it.
        EventBus.getDefault().post(new OffersSavedEvent());
    }

    @Override
    public synchronized Long saveOffer(Offer offer, Long treasureId) {

        throwIfOnMainThread();

        Long remoteUserId = null;
        // The bidder is saved first so that its returned id can be linked below; with no bidder
        // profile, the existing user link is kept.
        if (offer.hasBidderProfile()) {
            remoteUserId = getDataSession().getUserService().saveUser(offer.getBidderProfile());
        }
        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        OfferEntityDao offerDao = sessionManager.getSession().getOfferEntityDao();

        Logger.debug("[saveOffer] ");

        OfferEntity offerEntity = offerDao.queryBuilder()
                .where(OfferEntityDao.Properties.RemoteId.eq(offer.getRemoteId()))
                .unique();

        if (offerEntity == null) {
            offerEntity = new OfferEntity();
        }

        offerEntity.setRemoteId(offer.getRemoteId());
        offerEntity.setTreasureId(treasureId);

        if (remoteUserId != null) {
            offerEntity.setUserId(remoteUserId);
        }

        offerEntity.setPrice(offer.price);
        offerEntity.setRemoteCreatedDate(offer.created.toDate());

        if (offer.hasExpiredDate()) {
            offerEntity.setExpiredDate(offer.getExpiredDate().withZone(DateTimeZone.UTC).toDate());
        }

        offerEntity.setState(offer.state);

        if (offer.hasAppointment()) {
            offerEntity.setAppointment(offer.getAppointment().withZone(DateTimeZone.UTC).toDate());
        }

        offerEntity.setLastActionDate(offer.lastAction.toDate());
        offerEntity.setPaymentType(offer.getPaymentType().getId());
        offerEntity.setDeliveryType(offer.getDeliveryType().getId());

        // A null id marks an entity not yet in the table; insert assigns the id, and the update
        // call then writes the full row.
        if (offerEntity.getId() == null) {
            offerDao.insert(offerEntity);
        }
        offerEntity.update();

        // Written last, against the entity's location id, which then points at the saved row. A
        // null location leaves any stored address unchanged.
        if (offer.getLocation() != null) {
            offerEntity.setLocationId(getDataSession().getLocationService().saveLocationAddress(offer.getLocation(), offerEntity.getLocationId()));
            offerEntity.update();
        }

        return offerEntity.getId();
    }
}
