package com.talvafen.trove.data.services.location;

import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.LocationEntity;
import com.talvafen.trove.db.models.LocationEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.location.LocationAddress;
import com.talvafen.trove.web.model.location.LocationItem;

/**
 * Location storage. Every method is synchronized on this instance and calls throwIfOnMainThread
 * first.
 */
public class LocationDataService extends BaseDataService implements ILocationDataService {

    @SuppressWarnings("unused")
    private static final String TAG = LocationDataService.class.getName();

    public LocationDataService(DataAccessManager pDataModel, WebServiceLocator webContext) {
        super(pDataModel, webContext);
    }

    /**
     * Save the location item and return its identifier
     */
    @Override
    public synchronized Long saveLocationItem(LocationItem locationItem, Long itemId) {
        throwIfOnMainThread();

        LocationEntityDao locationDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getLocationEntityDao();
        LocationEntity locationEntity = null;

        // Attempt to load the existing entity
        Logger.debug("[saveLocationItem] ");
        // A null itemId, or one with no stored row, leads to a new entity. Callers should keep the
        // returned id rather than itemId.
        if (itemId != null) {
            locationEntity = locationDao.queryBuilder().where(LocationEntityDao.Properties.Id.eq(itemId)).unique();
        }

        // If no location exists, then create a new one
        if (locationEntity == null) {
            locationEntity = new LocationEntity();
        }

        // Save changes
        locationEntity.setLatitude(locationItem.getLat());
        locationEntity.setLongitude(locationItem.getLng());
        locationEntity.setStreet(locationItem.getStreet());
        locationEntity.setNumber(locationItem.getNumber());
        locationEntity.setCity(locationItem.getCity());
        locationEntity.setArea(locationItem.getArea());
        locationEntity.setPostalCode(locationItem.getPostalCode());
        locationEntity.setRegion(locationItem.getRegion());
        // Only the shared columns and street/number are written. Address-only columns (addressee,
        // street lines) on an existing row keep their values.
        if (locationEntity.getId() == null) {
            locationDao.insert(locationEntity);
        }
        locationDao.update(locationEntity);

        return locationEntity.getId();
    }

    /**
     * Save the location address and return its identifier
     */
    @Override
    public synchronized Long saveLocationAddress(LocationAddress locationAddress, Long itemId) {
        throwIfOnMainThread();

        LocationEntityDao locationDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getLocationEntityDao();
        LocationEntity locationEntity = null;

        // Attempt to load the existing entity
        Logger.debug("[saveLocationItem] ");
        if (itemId != null) {
            locationEntity = locationDao.queryBuilder().where(LocationEntityDao.Properties.Id.eq(itemId)).unique();
        }

        // If no location exists, then create a new one
        if (locationEntity == null) {
            locationEntity = new LocationEntity();
        }

        // Save changes
        locationEntity.setLatitude(locationAddress.getLat());
        locationEntity.setLongitude(locationAddress.getLng());
        locationEntity.setAddressee(locationAddress.getAddressee());
        locationEntity.setStreetLine1(locationAddress.getStreetLine1());
        locationEntity.setStreetLine2(locationAddress.getStreetLine2());
        locationEntity.setCity(locationAddress.getCity());
        locationEntity.setArea(locationAddress.getArea());
        locationEntity.setPostalCode(locationAddress.getPostalCode());
        locationEntity.setRegion(locationAddress.getRegion());
        // Street and number are not touched here, so an item saved earlier to the same id keeps
        // those columns.
        if (locationEntity.getId() == null) {
            locationDao.insert(locationEntity);
        }
        locationDao.update(locationEntity);

        return locationEntity.getId();
    }

    /**
     * Save the location item and return its identifier
     */
    @Override
    public synchronized Long saveLocationItem(String city, String state, Long itemId) {
        throwIfOnMainThread();

        LocationEntityDao locationDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getLocationEntityDao();
        LocationEntity locationEntity = null;

        // Attempt to load the existing entity
        Logger.debug("[saveLocationItem] ");
        if (itemId != null) {
            locationEntity = locationDao.queryBuilder().where(LocationEntityDao.Properties.Id.eq(itemId)).unique();
        }

        // If no location exists, then create a new one
        if (locationEntity == null) {
            locationEntity = new LocationEntity();
        }

        // Save changes
        locationEntity.setCity(city);
        locationEntity.setArea(state);
        if (locationEntity.getId() == null) {
            locationDao.insert(locationEntity);
        }
        locationDao.update(locationEntity);

        return locationEntity.getId();
    }

}
