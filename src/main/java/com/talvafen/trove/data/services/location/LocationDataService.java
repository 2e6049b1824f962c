package com.talvafen.trove.data.services.location;

import b.a.a.c.h;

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
        Logger.debug("[saveLocationItem] ", new Object[0]);
        // A null itemId, or one with no stored row, leads to a new entity. Callers should keep the
        // returned id rather than itemId.
        if (itemId != null) {
            locationEntity = locationDao.e().a(LocationEntityDao.Properties.id.a(itemId), new h[0]).d();
        }

        // If no location exists, then create a new one
        if (locationEntity == null) {
            locationEntity = new LocationEntity();
        }

        // Save changes
        locationEntity.setLatitude(locationItem.getLat());
        locationEntity.setLongitude(locationItem.getLng());
        // The pairing must match LocationMapper.toLocationItem: street to website, number to
        // phone, area to state, postal code to country.
        locationEntity.setWebsite(locationItem.getStreet());
        locationEntity.setPhone(locationItem.getNumber());
        locationEntity.setCity(locationItem.getCity());
        locationEntity.setState(locationItem.getArea());
        locationEntity.setCountry(locationItem.getPostalCode());
        locationEntity.setRegion(locationItem.getRegion());
        // Only the shared columns and website/phone are written. Address-only columns (name,
        // address, postalCode) on an existing row keep their values.
        if (locationEntity.getId() == null) {
            locationDao.d(locationEntity);
        }
        locationDao.h(locationEntity);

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
        Logger.debug("[saveLocationItem] ", new Object[0]);
        if (itemId != null) {
            locationEntity = locationDao.e().a(LocationEntityDao.Properties.id.a(itemId), new h[0]).d();
        }

        // If no location exists, then create a new one
        if (locationEntity == null) {
            locationEntity = new LocationEntity();
        }

        // Save changes
        locationEntity.setLatitude(locationAddress.getLat());
        locationEntity.setLongitude(locationAddress.getLng());
        locationEntity.setName(locationAddress.getAddressee());
        locationEntity.setAddress(locationAddress.getStreetLine1());
        locationEntity.setPostalCode(locationAddress.getStreetLine2());
        locationEntity.setCity(locationAddress.getCity());
        locationEntity.setState(locationAddress.getArea());
        locationEntity.setCountry(locationAddress.getPostalCode());
        locationEntity.setRegion(locationAddress.getRegion());
        // Website and phone are not touched here, so an item saved earlier to the same id keeps
        // those columns.
        if (locationEntity.getId() == null) {
            locationDao.d(locationEntity);
        }
        locationDao.h(locationEntity);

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
        Logger.debug("[saveLocationItem] ", new Object[0]);
        if (itemId != null) {
            locationEntity = locationDao.e().a(LocationEntityDao.Properties.id.a(itemId), new h[0]).d();
        }

        // If no location exists, then create a new one
        if (locationEntity == null) {
            locationEntity = new LocationEntity();
        }

        // Save changes
        locationEntity.setCity(city);
        locationEntity.setState(state);
        if (locationEntity.getId() == null) {
            locationDao.d(locationEntity);
        }
        locationDao.h(locationEntity);

        return locationEntity.getId();
    }

}
