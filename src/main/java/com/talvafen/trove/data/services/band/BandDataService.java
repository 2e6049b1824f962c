/*
 * Reads and replaces the locally stored list of bands through the shared DAO session, and turns
 * rows into web-model Band objects with BandMapper on the way out. Each method is synchronized on
 * the service instance and runs the base-class main-thread guard before touching the database.
 * saveBands wipes the table and rewrites it, so a later getBands returns the saved bands ordered
 * by their Index value.
 */
package com.talvafen.trove.data.services.band;

import android.location.Location;

import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.BandEntity;
import com.talvafen.trove.db.models.BandEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.band.Band;

import java.util.ArrayList;
import java.util.List;

public class BandDataService extends BaseDataService implements IBandDataService {

    @SuppressWarnings("unused")
    private static final String TAG = BandDataService.class.getName();

    public BandDataService(DataAccessManager pDataSession, WebServiceLocator webContext) {
        super(pDataSession, webContext);
    }

    /**
     * Returns a collection of bands.
     */
    @Override
    public synchronized List<Band> getBands(Location location) {
        throwIfOnMainThread();

        List<Band> bands = new ArrayList<Band>();
        BandEntityDao bandDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getBandEntityDao();
        // Sorting by Index means the returned order follows each band's index, not the order in
        // which rows were inserted; with no rows the result is an empty list, never null.
        List<BandEntity> bandEntities = bandDao.queryBuilder().orderAsc(BandEntityDao.Properties.Index).list();
        for (BandEntity bandItem : bandEntities) {
            bands.add(BandMapper.toBand(bandItem));
        }
        return bands;
    }


    /**
     * Returns true if bands exist.
     */
    @Override
    public synchronized boolean hasBands() {
        throwIfOnMainThread();

        BandEntityDao bandDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getBandEntityDao();
        // count() returns a long, and any nonzero row count gives true.
        return bandDao.count() != 0L;
    }

    @Override
    public synchronized void saveBands(List<Band> bands) {
        throwIfOnMainThread();

        // The save is a full replacement: bands missing from the new list disappear, and an empty
        // list leaves the table empty.
        BandEntityDao bandDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getBandEntityDao();

        // Delete all records before inserting
        bandDao.deleteAll();

        // Insert the bands
        BandEntity bandEntity;
        // Each band is copied field by field into a fresh entity; the local id is not taken from
        // the Band.
        for (Band band : bands) {
            bandEntity = new BandEntity();
            bandEntity.setRemoteId(band.getRemoteId());
            bandEntity.setBandGroupId(band.getBandGroupId());
            bandEntity.setName(band.getName());
            bandEntity.setIndex(band.getIndex());
            bandEntity.setMinDistance(band.getMinDistance());
            bandEntity.setMaxDistance(band.getMaxDistance());
            // A freshly built entity has no id yet, so the insert stores the row and assigns its
            // id; the update that follows writes the same values to that row.
            if (bandEntity.getId() == null) {
                bandDao.insert(bandEntity);
            }
            bandDao.update(bandEntity);
        }
    }

}
