/*
 * Carries a count of treasures that need action and a treasure id, exposed only through getters,
 * with no setters here.
 */
package com.talvafen.trove.web.listing;

import com.talvafen.trove.web.common.BaseDto;

public class ActionRequired extends BaseDto {
    private Integer actionRequiredTreasureCount;
    private Long actionRequiredTreasureId;

    public Integer getActionRequiredTreasureCount() {
        return actionRequiredTreasureCount;
    }

    public Long getActionRequiredTreasureId() {
        return actionRequiredTreasureId;
    }
}
