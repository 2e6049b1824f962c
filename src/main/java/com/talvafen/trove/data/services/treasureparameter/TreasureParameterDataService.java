package com.talvafen.trove.data.services.treasureparameter;

import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.Treasure;
import com.talvafen.trove.db.models.TreasureEntityDao;
import com.talvafen.trove.db.models.TreasureParameter;
import com.talvafen.trove.db.models.TreasureParameterEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.listing.ListingParameter;

import java.util.List;

public class TreasureParameterDataService extends BaseDataService implements ITreasureParameterDataService
{
    private static final String TAG = TreasureParameterDataService.class.getName();

    public TreasureParameterDataService(DataAccessManager dataAccessor,
                                        WebServiceLocator webServiceLocator)
    {
        super(dataAccessor, webServiceLocator);
    }

    @Override
    public void saveParameters(List<ListingParameter> parameters, Long treasureId)
    {
        // The check runs before any database access, so a call on the main thread fails before
        // anything is read.
        throwIfOnMainThread();
        DaoSessionManager daoSessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        TreasureEntityDao treasureEntityDao = daoSessionManager.getSession().getTreasureEntityDao();
        TreasureParameterEntityDao parameterEntityDao = daoSessionManager.getSession().getTreasureParameterEntityDao();
        // treasureId is unboxed here, so a null id throws NullPointerException before any
        // parameter is handled.
        Treasure entity = treasureEntityDao.queryBuilder()
                .where(TreasureEntityDao.Properties.Id.eq(treasureId.longValue())).unique();

        // Parameters matched by name are updated in place; the others are inserted.
        for (ListingParameter parameter : parameters)
        {
            // All stored parameters are scanned, so every stored parameter whose name matches is
            // updated, not just the first.
            boolean exists = false;
            for (TreasureParameter oldParameter : entity.getParameters())
            {
                // A stored parameter with a null name throws NullPointerException here. A null
                // parameter.name never matches, so that parameter goes to the insert branch.
                if (oldParameter.getName().equals(parameter.name))
                {
                    oldParameter.setValue(parameter.value);
                    oldParameter.update();
                    exists = true;
                }
            }

            if (!exists)
            {
                TreasureParameter newParameter = new TreasureParameter();
                newParameter.setName(parameter.name);
                newParameter.setValue(parameter.value);
                newParameter.setTreasureId(entity.getId());
                parameterEntityDao.insert(newParameter);
            }
        }
    }
}
