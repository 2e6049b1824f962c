/*
 * Names a target feed by slug and numeric id, and infers the entity type from the slug. The remote
 * id is the feed id parsed as a long.
 */
package com.talvafen.trove.web.activity;

import com.talvafen.trove.data.enums.EntityType;
import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import lombok.Data;

@Data
public class FeedDTO extends BaseDto implements RemoteEntity{
    String feedSlug;
    String feedId;

    public String getFeedSlug() {
        return feedSlug;
    }

    public String getFeedId() { return feedId; }

    @Override
    public Long getRemoteId() { return Long.valueOf(feedId);}

    @Override
    public void setRemoteId(Long remoteId) { feedId = remoteId.toString(); }

    // The entity type is the first one whose name occurs in the feed slug
    public EntityType getType() {
        EntityType type = null;

        for (EntityType enumValue : EntityType.values()) {
            // Unlike the prefix test in ActivityDTO, this matches anywhere in the slug,
            // case-insensitively; the first declared match wins and a null slug throws.
            if (feedSlug.toLowerCase().contains(enumValue.name().toLowerCase())) {
                type = enumValue;
                break;
            }
        }

        return type;
    }
}
