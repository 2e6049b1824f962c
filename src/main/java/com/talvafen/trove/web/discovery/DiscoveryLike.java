/*
 * Records whether a discovery was liked, along with its direction type, and uses the discovery id
 * as the remote id. All fields are boxed, so any of them may be null when absent.
 */
package com.talvafen.trove.web.discovery;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

public class DiscoveryLike extends BaseDto implements RemoteEntity {
    private Long discoveryId;
    private Integer directionType;
    private Boolean liked;

    public Integer getDirectionType() {
        return directionType;
    }

    public void setDirectionType(Integer directionType) {
        this.directionType = directionType;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    @Override
    public Long getRemoteId() {
        return discoveryId;
    }

    @Override
    public void setRemoteId(Long aLong) {
        discoveryId = aLong;
    }
}
