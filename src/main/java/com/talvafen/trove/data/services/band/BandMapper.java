/*
 * Copies each column of a stored band row into a new web-model Band, the reverse of the field
 * copying in BandDataService.saveBands.
 */
package com.talvafen.trove.data.services.band;

import com.talvafen.trove.db.models.BandEntity;
import com.talvafen.trove.web.model.band.Band;

public class BandMapper {

    public static Band toBand(BandEntity bandEntity) {
        Band band = new Band();
        band.setRemoteId(bandEntity.getRemoteId());
        band.setBandGroupId(bandEntity.getBandGroupId());
        band.setName(bandEntity.getName());
        band.setIndex(bandEntity.getIndex());
        band.setMinDistance(bandEntity.getMinDistance());
        band.setMaxDistance(bandEntity.getMaxDistance());
        return band;
    }
}
