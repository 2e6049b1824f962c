/*
 * Reads and writes locally stored treasures through a greenDAO session and converts rows to and
 * from web listing objects with TreasureMapper. Every public query and save method is synchronized
 * on the service, calls throwIfOnMainThread first, and gets its session from DaoSessionManager
 * using the data session's database helper. Read methods filter and page the treasure or offer
 * tables and map each row to a Listing or ListingDetails. Four of them post an EventBus event
 * unless skipEvent is true. Writes go through saveTreasure, which inserts or updates a row matched
 * by remote id. saveTreasureDetail builds on it by handing the seller, availabilities, parameters
 * and buying offer to other services and then patching the same row.
 */
package com.talvafen.trove.data.services.treasure;

import android.location.Location;

import de.greenrobot.event.EventBus;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.talvafen.trove.bus.events.values.BuyingTreasuresFetchEvent;
import com.talvafen.trove.bus.events.values.FavoriteTreasuresFetchEvent;
import com.talvafen.trove.bus.events.values.SellingTreasuresFetchEvent;
import com.talvafen.trove.bus.events.values.TreasureDetailFetchEvent;
import com.talvafen.trove.bus.events.values.TreasureDetailSavedEvent;
import com.talvafen.trove.bus.events.values.TreasuresSavedEvent;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.search.SearchParams;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.BandEntity;
import com.talvafen.trove.db.models.BandEntityDao;
import com.talvafen.trove.db.models.CategoryEntity;
import com.talvafen.trove.db.models.CategoryEntityDao;
import com.talvafen.trove.db.models.DaoSession;
import com.talvafen.trove.db.models.OfferEntity;
import com.talvafen.trove.db.models.OfferEntityDao;
import com.talvafen.trove.db.models.Treasure;
import com.talvafen.trove.db.models.TreasureEntityDao;
import com.talvafen.trove.db.models.User;
import com.talvafen.trove.db.models.UserEntityDao;
import com.talvafen.trove.db.access.treasure.TreasureQueryDao;
import com.talvafen.trove.db.query.UserEntityLoader;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.model.photo.Image;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TreasureDataService extends BaseDataService implements ITreasureDataService {
    private static final String TAG = TreasureDataService.class.getName();

    public TreasureDataService(DataAccessManager dataAccessManager, WebServiceLocator webServiceLocator) { super(dataAccessManager, webServiceLocator); }

    /**
     * Builds a set ordered by ascending local id in which treasures sharing an id collapse to one.
     * TreeSet keeps the first element added, so for two entries with id 7 the earlier one in the
     * list survives.
     */
    private static Set<Treasure> removeDuplicates(List<Treasure> treasures) {
        Set<Treasure> set = new TreeSet<Treasure>(new Comparator<Treasure>() {
            @Override
            public int compare(Treasure first, Treasure second) {
                return first.getId().compareTo(second.getId());
            }
        });
        set.addAll(treasures);
        return set;
    }

    /**
     * Pages through treasures matching the search params and returns them as listings grouped by
     * distance band. Any exception is logged and turns the whole result into null rather than a
     * partial list.
     */
    @Override
    public synchronized List<Listing> getTreasures(SearchParams searchParams, Location location, int limit, int offset) {
        throwIfOnMainThread();

        DaoSession dao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();
        TreasureQueryDao queryDao = new TreasureQueryDao(dao);
        BandEntityDao bandsDao = dao.getBandEntityDao();

        Logger.debug("[getTreasures] ");
        List<Listing> list = null;
        try {
            // Bands are sorted by their Index column, so findRangeValue receives them in ascending
            // order.
            List<Treasure> treasures = queryDao.getTreasures(searchParams, limit, offset);
            List<BandEntity> bands = bandsDao.queryBuilder().orderAsc(
                    BandEntityDao.Properties.Index).list();

            ListMultimap<Integer, Treasure> collectionTreasures = ArrayListMultimap.create();
            // group treasures by the band their distance from the location falls into
            if (location != null) {
                for (Treasure treasure : treasures) {
                    // The band key comes from the treasure's coordinates compared with the
                    // caller's latitude and longitude.
                    int range = treasure.findRangeValue(bands, location.getLatitude(), location.getLongitude());
                    collectionTreasures.put(range, treasure);
                }
            } else {
                // With no location every treasure goes under key 0, so the query order is kept
                // unchanged.
                collectionTreasures.putAll(0, treasures);
            }

            list = new ArrayList<Listing>();
            // values() joins the per-key lists. Within one band the query order is kept, but band
            // order follows the multimap's hash-based key iteration.
            for (Treasure treasure : collectionTreasures.values()) {
                list.add(TreasureMapper.toTreasure(treasure));
            }
        }
        catch (Exception e) {
            Logger.logException(e, e.getMessage());
            list = null;
        }
        return list;
    }

    /**
     * Returns one page of treasures flagged as favorite, ordered by ascending local id. The event
     * is posted only after the mapping has finished.
     */
    @Override
    public synchronized List<Listing> getFavoriteTreasures(int limit, int offset, boolean skipEvent) {
        throwIfOnMainThread();

        DaoSession dao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();
        TreasureEntityDao treasuresDao = dao.getTreasureEntityDao();
        Logger.debug("[getFavoriteTreasures] ");
        List<Treasure> treasures = treasuresDao.queryBuilder()
                .where(TreasureEntityDao.Properties.Favorite.eq(true))
                .orderAsc(TreasureEntityDao.Properties.Id)
                .offset(offset).limit(limit).list();
        List<Listing> listings = new ArrayList<Listing>();
        for (Treasure treasure : treasures) {
            listings.add(TreasureMapper.toTreasure(treasure));
        }

        if (!skipEvent) {
            EventBus.getDefault().post(new FavoriteTreasuresFetchEvent());
        }
        return listings;
    }

    @Override
    public synchronized List<ListingDetails> getSellingTreasures(Long userId, int limit, int offset, boolean skipEvent) {
        throwIfOnMainThread();
        DaoSession dao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();
        UserEntityLoader userLoader = new UserEntityLoader(dao);
        List<ListingDetails> treasuresDetails = new ArrayList<ListingDetails>();

        Logger.debug("[getSellingTreasures] ");
        try {
            // The argument is a remote id, but the treasure filter below uses the loaded user's
            // local id.
            User user = userLoader.loadByRemoteId(userId);
            if (user != null) {
                List<Treasure> treasures = dao.getTreasureEntityDao()
                        .queryBuilder().where(TreasureEntityDao.Properties.UserId.eq(user.getId()))
                        .orderDesc(TreasureEntityDao.Properties.LastActionDate)
                        .offset(offset).limit(limit).list();
                for (Treasure treasure : treasures) {
                    // Passing the signed-in user's local id lets the mapper attach that user's
                    // offer on each treasure, if there is one.
                    treasuresDetails.add(TreasureMapper.toTreasureDetail(treasure, getDataSession().getSettingsStore().getLocalUserId()));
                }
            }

            if (!skipEvent) {
                // Posted even when no local user was found, as long as no exception occurred.
                EventBus.getDefault().post(new SellingTreasuresFetchEvent(userId));
            }
        }
        catch (Exception e) {
            Logger.logException(e, e.getMessage());
            treasuresDetails = null;
        }
        return treasuresDetails;
    }

    @Override
    public synchronized List<ListingDetails> getBuyingTreasures(int limit, int offset, boolean skipEvent) {
        throwIfOnMainThread();

        DaoSession dao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();
        UserEntityLoader userLoader = new UserEntityLoader(dao);

        List<ListingDetails> treasureDetails;

        Logger.debug("[getBuyingTreasures] ");
        try {
            User user = userLoader.loadByRemoteId(getDataSession().getSettingsStore().getRemoteUserId());
            if (user != null) {
                List<OfferEntity> offerEntities = dao.getOfferEntityDao()
                        .queryBuilder().where(OfferEntityDao.Properties.UserId.eq(user.getId()))
                        .orderDesc(OfferEntityDao.Properties.LastActionDate)
                        .offset(offset).limit(limit).list();
                TreasureDateComparator dateComparator = new TreasureDateComparator();
                // The transform keeps the offer order, and a treasure appears once for each offer
                // that points at it.
                List<Treasure> treasures = FluentIterable.from(offerEntities).transform(selectTreasuresFunction).toList();
                treasureDetails = new ArrayList<ListingDetails>();
                for (Treasure treasure : treasures) {
                    // The local user id is used here to find that user's offer among the
                    // treasure's offers.
                    treasureDetails.add(TreasureMapper.toTreasureDetail(treasure, user.getId()));
                }
                if (!skipEvent) {
                    EventBus.getDefault().post(new BuyingTreasuresFetchEvent(user.getId()));
                }
            } else {
                treasureDetails = null;
                Logger.info("User Entity is NULL");
            }
        } catch (Exception e) {
            Logger.logException(e, e.getMessage());
            treasureDetails = null;
        }
        return treasureDetails;
    }

    @Override
    public synchronized ListingDetails getTreasureDetail(long remoteId, boolean skipEvent) {
        throwIfOnMainThread();

        DaoSession dao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();

        Logger.debug("[getTreasureDetail] ");
        Treasure treasure = dao.getTreasureEntityDao()
                .queryBuilder().where(
                        TreasureEntityDao.Properties.RemoteId.eq(remoteId)
                ).unique();
        ListingDetails listing = null;
        if (treasure != null) {
            listing = TreasureMapper.toTreasureDetail(treasure, getDataSession().getSettingsStore().getLocalUserId());
        }
        if (!skipEvent) {
            EventBus.getDefault().post(new TreasureDetailFetchEvent(remoteId));
        }
        return listing;
    }

    @Override
    public synchronized ListingDetails getTreasureByOffer(long offerId) {
        throwIfOnMainThread();

        DaoSession dao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();

        Logger.debug("[getTreasureDetail] ");
        OfferEntity entity = dao.getOfferEntityDao()
                .queryBuilder().where(
                        OfferEntityDao.Properties.RemoteId.eq(offerId)
                ).uniqueOrThrow();

        return TreasureMapper.toTreasureDetail(entity.getTreasure(), getDataSession().getSettingsStore().getLocalUserId());
    }

    @Override
    public synchronized int getTreasuresCount(SearchParams searchParams) {
        throwIfOnMainThread();
        DaoSession session = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();
        Logger.debug("[getTreasuresCount] ");
        // Counts by loading every matching row, with limit Integer.MAX_VALUE and offset 0, and
        // taking the list size.
        return new TreasureQueryDao(session).getTreasures(searchParams, Integer.MAX_VALUE, 0).size();
    }

    public synchronized int getUserTreasuresCount(Long userId) {
        throwIfOnMainThread();
        DaoSession session = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();
        Logger.debug("[getTreasuresCount] ");
        // Returns the DAO row count of the whole treasure table, narrowed from long to int.
        return (int) session.getTreasureEntityDao().count();
    }

    @Override
    public synchronized void saveTreasures(List<Listing> treasures) {
        throwIfOnMainThread();
        Logger.debug("[saveTreasures] ");

        // Null results from saveTreasure are not checked, so the event carries the input size even
        // when some items were not stored.
        for (Listing treasure : treasures) {
            saveTreasure(treasure);
        }

        EventBus.getDefault().post(new TreasuresSavedEvent(treasures.size()));
    }

    /**
     * Maps an offer to the treasure it references, for the FluentIterable transform in
     * getBuyingTreasures.
     */
    private static Function<OfferEntity, Treasure> selectTreasuresFunction =
            new Function<OfferEntity, Treasure>() {
                @Override
                public Treasure apply(OfferEntity offer) {
                    return offer.getTreasure();
                }
            };

    @Override
    public synchronized void saveDetailedTreasures(List<ListingDetails> listings) {
        throwIfOnMainThread();

        Logger.debug("[saveDetailedTreasures] ");
        // Each call posts its own TreasureDetailSavedEvent when the row is found. One batch event
        // with the input size follows.
        for (ListingDetails listing : listings) {
            saveTreasureDetail(listing);
        }

        EventBus.getDefault().post(new TreasuresSavedEvent(listings.size()));
    }

    @Override
    public synchronized Long saveTreasure(Listing listing) {
        throwIfOnMainThread();
        DaoSession dao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();
        CategoryEntityDao categoryDao = dao.getCategoryEntityDao();
        TreasureEntityDao treasureDao = dao.getTreasureEntityDao();

        Logger.debug("[saveTreasure] ");
        // unique() throws if two rows share the remote id, so remote ids must stay distinct.
        Treasure treasure = treasureDao.queryBuilder()
                .where(TreasureEntityDao.Properties.RemoteId.eq(listing.getRemoteId()))
                .unique();
        if (treasure == null) {
            treasure = new Treasure();
        } else {
            for (OfferEntity offerEntity: treasure.getOffers()) {
                // An existing treasure's offers are dropped before its fields are overwritten. A
                // buying offer survives only if saveTreasureDetail writes it again afterwards.
                offerEntity.delete();
            }
        }

        treasure.setRemoteId(listing.getRemoteId());
        // The sync date is the current instant taken in UTC.
        treasure.setLastSyncDate(DateTime.now().withZone(DateTimeZone.UTC).toDate());
        treasure.setName(listing.name);
        treasure.setPrice(listing.price);
        treasure.setCultureInfo(listing.cultureInfo);
        treasure.setFixedPrice(listing.fixedPrice);
        // The existing location id is handed to the location service, and the id it returns is
        // stored back on the treasure.
        treasure.setLocationId(getDataSession().getLocationService().saveLocationItem(listing.getLocation(), treasure.getLocationId()));
        treasure.setRemoteId(listing.getRemoteId());
        treasure.setFavoriteCount(listing.favoriteCount);
        treasure.setFavorite(listing.favorite);
        treasure.setTreasureType(listing.treasureType);
        treasure.setImpulseBuyable(listing.impulseBuyable);
        treasure.setRemoteCategoryId(listing.getRemoteCategoryId());

        if (listing.sellingState != null) {
            // Keeps the later of the stored and incoming last-action dates. With 10:00 stored, an
            // incoming 09:00 leaves 10:00 and an incoming 11:00 replaces it. With nothing stored,
            // the incoming value is copied first, so the isAfter check compares equal times and
            // changes nothing.
            if (treasure.getLastActionDate() == null) {
                treasure.setLastActionDate(listing.sellingState.lastAction.toDate());
            }
            if (listing.sellingState.lastAction.isAfter(new DateTime(treasure.getLastActionDate(), DateTimeZone.UTC))) {
                treasure.setLastActionDate(listing.sellingState.lastAction.toDate());
            }
            treasure.setState(listing.sellingState.state);
            treasure.setHighestPrice(listing.sellingState.highestPrice);
            treasure.setViewsCount(listing.sellingState.viewsCount);
            treasure.setOffersCount(listing.sellingState.offersCount);
            treasure.setActiveOffersCount(listing.sellingState.activeOffers);
            treasure.setExpiredOffersCount(listing.sellingState.expiredOffers);
        }
        // Null payment or delivery sections leave the previously stored flags untouched.
        if (listing.paymentMethods != null) {
            treasure.setCashPaymentAllowed(listing.paymentMethods.cashPaymentsAllowed);
            treasure.setCreditPaymentAllowed(listing.paymentMethods.creditPaymentsAllowed);
        }
        if (listing.deliveryMethods != null) {
            treasure.setInPersonPickupAllowed(listing.deliveryMethods.getInPersonPickupAllowed());
            treasure.setShippingAllowed(listing.deliveryMethods.getShippingAllowed());
        }
        // The category check applies only to new rows. It returns before insert, although the
        // location has already been saved. Existing rows are updated whatever their category.
        if (treasure.getId() == null) {
            CategoryEntity category = categoryDao.queryBuilder()
                    .where(CategoryEntityDao.Properties.RemoteId.eq(listing.getRemoteCategoryId()))
                    .unique();
            if (category == null) {
                return null;
            }
            // insert assigns the local id that the photo rows below need.
            treasureDao.insert(treasure);
        }

        for (Image image: listing.getImages()) {
            getDataSession().getPhotoService().savePhoto(image, treasure.getId());
        }
        // update persists the fields set above on both new and existing rows.
        treasure.update();
        Logger.debug("[saveTreasure] ");
        return treasure.getId();
    }

    /**
     * Saves a detailed treasure together with its seller, availabilities, parameters and buying offer.
     */
    @Override
    public synchronized Long saveTreasureDetail(ListingDetails treasureDetail) {
        throwIfOnMainThread();

        // saveTreasure runs first and deletes the existing offers, so the buying offer must be
        // saved after it or it would be lost.
        Long treasureId = saveTreasure(treasureDetail);
        Long userId = null;
        if (treasureDetail.hasSellerProfile()) {
            // saveUser returns a local id. The user row is reloaded to get the remote id that the
            // availability service expects, and uniqueOrThrow fails if that row is missing.
            userId = getDataSession().getUserService().saveUser(treasureDetail.getSeller());
            DaoSession dao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();
            User user = dao.getUserEntityDao().queryBuilder()
                    .where(UserEntityDao.Properties.Id.eq(userId))
                    .uniqueOrThrow();
            if (treasureDetail.hasAvailability()) {
                getDataSession().getAvailabilityService().saveAvailabilities(treasureDetail.getAvailabilities(), user.getRemoteId());
            }
        }
        if (treasureDetail.hasParameters()) {
            getDataSession().getTreasureParameterService().saveParameters(treasureDetail.getParameters(), treasureId);
        }
        if (treasureDetail.buyingOffer != null) {
            getDataSession().getOfferService().saveOffer(treasureDetail.buyingOffer, treasureId);
        }
        DaoSession dao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession();
        // The row is fetched again by remote id because saveTreasure returns only an id. It may be
        // null when the insert was skipped for a missing category.
        Treasure treasure = dao.getTreasureEntityDao()
                .queryBuilder().where(TreasureEntityDao.Properties.RemoteId.eq(treasureDetail.getRemoteId()))
                .unique();
        if (treasure == null) {
            return null;
        }
        // The owner link is set only when the detail carried a seller profile. Otherwise the
        // stored owner is kept.
        if (userId != null) {
            treasure.setUserId(userId);
        }
        if (treasureDetail.hasDetails()) {
            treasure.setDescription(treasureDetail.getDetails());
        }

        treasure.setReviewed(treasureDetail.reviewed);
        treasure.update();
        Logger.debug("[saveTreasure] ");

        // Posted only after the row was found and updated.
        EventBus.getDefault().post(new TreasureDetailSavedEvent(treasureDetail.getRemoteId()));

        return treasure.getId();
    }

    /**
     * Orders treasures by last-action date when both have one, and otherwise by local id. For
     * example, two treasures dated 10:00 and 11:00 sort by date, but if either date is null, ids 3
     * and 5 put id 3 first.
     */
    private class TreasureDateComparator extends Ordering {
        @Override
        public int compare(Object first, Object second) { return this.compareByLastAction((Treasure)first, (Treasure)second); }

        public int compareByLastAction(Treasure first, Treasure second) {
            return first.getLastActionDate() != null && second.getLastActionDate() != null ? first.getLastActionDate().compareTo(second.getLastActionDate()) : first.getId().compareTo(second.getId()); }
    }


}
