/*
 * Lombok's @Data generates accessors, equals, hashCode and toString for all six fields; the
 * RemoteEntity methods read and write the same bandId as getBandId and setBandId.
 */
package com.talvafen.trove.web.model.band;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import lombok.Data;

/**
 * A distance band: listings between minDistance and maxDistance are grouped under its name.
 */
@Data
public class Band extends BaseDto implements RemoteEntity {
    private Long bandId;
    private Long bandGroupId;
    private String name;
    private Integer index;
    private Integer minDistance;
    private Integer maxDistance;

    @Override
    public Long getRemoteId() {
        return this.bandId;
    }

    @Override
    public void setRemoteId(Long id) {
        this.bandId = id;
    }
}
