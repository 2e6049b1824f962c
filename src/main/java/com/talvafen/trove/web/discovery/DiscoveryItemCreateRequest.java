/*
 * A discovery item create request that adds a treasure id to the base fields and uses that id as
 * its remote id.
 */
package com.talvafen.trove.web.discovery;

import com.talvafen.trove.web.common.RemoteEntity;

import lombok.EqualsAndHashCode;

/**
 * Equality covers only treasureId, because callSuper is false and the inherited fields are
 * skipped.
 */
@EqualsAndHashCode(callSuper = false)
public class DiscoveryItemCreateRequest extends DiscoveryItemBasic implements RemoteEntity {
    private Long treasureId;

    @Override
    public Long getRemoteId() {
        return treasureId;
    }

    @Override
    public void setRemoteId(Long aLong) {
        treasureId = aLong;
    }

    public void setTreasureId(Long treasureId) {
        this.treasureId = treasureId;
    }

    public Long getTreasureId() {
        return treasureId;
    }

    @Override
    public String toString() {
        return "DiscoveryItemCreateRequestDTO(treasureId=" + getTreasureId() + ")";
    }
}
