/*
 * Reads and writes users' availability rows in the local database through a DAO session from
 * DaoSessionManager, converting between AvailabilityEntity rows and Availability models. Each
 * method first refuses to run on the main thread. saveAvailabilities replaces a user's whole set:
 * it deletes the stored rows, saves each new one through saveAvailability, which upserts by remote
 * id, and then posts AvailabilitiesSavedEvent. Reads filter on the stored local user id, while the
 * fetch event carries the remote id.
 */
package com.talvafen.trove.data.services.availability;

import de.greenrobot.event.EventBus;

import com.talvafen.trove.bus.events.values.AvailabilitiesSavedEvent;
import com.talvafen.trove.bus.events.values.AvailabilitiesFetchEvent;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.AvailabilityEntity;
import com.talvafen.trove.db.models.AvailabilityEntityDao;
import com.talvafen.trove.db.models.User;
import com.talvafen.trove.db.models.UserEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.schedule.Availability;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

public class AvailabilityDataService extends BaseDataService implements IAvailabilityDataService {

    private static final String TAG = AvailabilityDataService.class.getName();

    public AvailabilityDataService(DataAccessManager dataSession, WebServiceLocator webServiceLocator) {
        super(dataSession, webServiceLocator);
    }

    /**
     * Returns every row whose UserId equals the stored local user id, mapped to Availability.
     * includeDeleted filters nothing; it only decides whether the fetch event is posted, and a
     * true value suppresses it.
     */
    @Override
    public synchronized List<Availability> getMyAvailabilities(boolean includeDeleted) {
        this.throwIfOnMainThread();

        DaoSessionManager dsm = DaoSessionManager.getInstance(this.getDataSession().getDatabaseHelper());
        AvailabilityEntityDao availabilityEntityDao = dsm.getSession().getAvailabilityEntityDao();

        Long loggedInUserId = this.getDataSession().getSettingsStore().getLocalUserId();

        //all availabilities of the local user
        List<AvailabilityEntity> availabilitiesList = availabilityEntityDao
                .queryBuilder()
                .where(
                        AvailabilityEntityDao.Properties.UserId.eq(loggedInUserId)
                )
                .list();

        List<Availability> availabilities = new ArrayList<>();

        for (AvailabilityEntity entity : availabilitiesList) {
            availabilities.add(AvailabilityMapper.toAvailability(entity));
        }

        if(!includeDeleted) {
            // The event carries the remote user id even though the query above used the local id.
            EventBus.getDefault().post(new AvailabilitiesFetchEvent(this.getDataSession().getSettingsStore().getRemoteUserId()));
        }

        return availabilities;
    }

    /**
     * userId here is a remote id. uniqueOrThrow throws when no user row has it, and it does so
     * before anything has been deleted.
     */
    @Override
    public void saveAvailabilities(List<Availability> availabilities, Long userId) {
        this.throwIfOnMainThread();

        DaoSessionManager dsm = DaoSessionManager.getInstance(this.getDataSession().getDatabaseHelper());
        UserEntityDao userDao = dsm.getSession().getUserEntityDao();

        User userEntity = userDao
                .queryBuilder()
                .where(
                        UserEntityDao.Properties.RemoteId.eq(userId)
                )
                .uniqueOrThrow();

        //clear any availability entries from storage

        //noinspection unchecked
        for(AvailabilityEntity availability : (List<AvailabilityEntity>) userEntity.getAvailabilities()) {
            // All old rows are removed before the new ones are written, so the remote-id lookup in
            // saveAvailability cannot find and reuse them.
            availability.delete();
        }

        for(Availability availability : availabilities) {
            // Passes the user row's local database id, not the remote id this method received, so
            // the saved rows carry the kind of id getMyAvailabilities filters on.
            saveAvailability(availability, userEntity.getId());
        }

        EventBus.getDefault().post(new AvailabilitiesSavedEvent());
    }

    /**
     * Upsert keyed by remote id. unique() gives null when no row matches, and then a new entity is
     * built. The userId argument is stored as-is as the row's UserId.
     */
    @Override
    public Long saveAvailability(Availability availability, Long userId) {
        this.throwIfOnMainThread();

        DaoSessionManager dsm = DaoSessionManager.getInstance(this.getDataSession().getDatabaseHelper());
        AvailabilityEntityDao availabilityEntityDao = dsm.getSession().getAvailabilityEntityDao();



        AvailabilityEntity availabilityEntity = availabilityEntityDao
                .queryBuilder()
                .where(
                        AvailabilityEntityDao.Properties.RemoteId.eq(availability.getRemoteId())
                )
                .unique();

        if(availabilityEntity == null) {
            availabilityEntity = new AvailabilityEntity();
        }

        availabilityEntity.setRemoteId(availability.getRemoteId());
        availabilityEntity.setType(availability.getType());
        // withZone keeps the same instant, so the stored Date is the exact moment of the start and
        // end dates; AvailabilityMapper reads these back as UTC DateTimes.
        availabilityEntity.setDateTimeFrom(availability.getStartDate().withZone(DateTimeZone.UTC).toDate());
        availabilityEntity.setDateTimeTo(availability.getEndDate().withZone(DateTimeZone.UTC).toDate());
        availabilityEntity.setUserId(userId);

        //insert if id is null
        if(availabilityEntity.getId() == null) {
            // insert gives the new row its id and attaches it to the session, which the following
            // update() and the returned id rely on; rows found by the query are already attached.
            availabilityEntityDao.insert(availabilityEntity);
        }
        //update in all cases
        availabilityEntity.update();
        Logger.debug("[saveAvailability] ");

        // Returns the local database id, not the remote id.
        return availabilityEntity.getId();
    }
}
