package com.talvafen.trove.data.services.band;

import com.talvafen.trove.db.models.BandEntity;
import com.talvafen.trove.web.model.band.Band;

public class BandMapper {

    /**
     * Reverses the pairing in BandDataService.saveBands. For example, the entity's count becomes
     * minDistance and its priority becomes maxDistance.
     */
    public static Band toBand(BandEntity bandEntity) {
        Band band = new Band();
        band.setRemoteId(bandEntity.getOwnerId());
        band.setBandGroupId(bandEntity.getLocationId());
        band.setName(bandEntity.getName());
        band.setIndex(bandEntity.getRank());
        band.setMinDistance(bandEntity.getCount());
        band.setMaxDistance(bandEntity.getPriority());
        return band;
    }
}
