/*
 * Carries a treasure id as a public string field with no accessors.
 */
package com.talvafen.trove.web.treasure;

import com.talvafen.trove.web.common.BaseDto;

public class TreasureReference extends BaseDto {
    @SuppressWarnings("unused")
    public String treasureId;
}
