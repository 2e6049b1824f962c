/*
 * Carries the id of a follow target, with Lombok generating the remaining accessors.
 */
package com.talvafen.trove.web.activity;

import com.talvafen.trove.web.common.BaseDto;

import lombok.Data;

@Data
public class FollowDTO extends BaseDto {
    private String targetId;

    public String getTargetId() {
        return targetId;
    }
}
