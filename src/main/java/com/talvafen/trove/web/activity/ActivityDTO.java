/*
 * Represents one activity: an actor, a verb, an object and the list of feeds it is addressed to.
 * The verb is kept as a string and converted to ActivityType only when read. The entity type is
 * not stored but inferred from the id's prefix. The remote id is derived from the id and cannot be
 * set.
 */
package com.talvafen.trove.web.activity;

import com.talvafen.trove.data.enums.ActivityType;
import com.talvafen.trove.data.enums.EntityType;
import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import java.util.List;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class ActivityDTO extends BaseDto implements RemoteEntity{
    private String id;
    private ActivityActorDTO actor;
    private String verb;
    private ActivityObjectDTO object;
    private List<FeedDTO> to;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ActivityActorDTO getActor() {
        return actor;
    }

    public void setActor(ActivityActorDTO activityActorDTO) {
        this.actor = activityActorDTO;
    }

    public ActivityObjectDTO getObject() {
        return object;
    }

    public void setObject(ActivityObjectDTO notificationObject) {
        this.object = notificationObject;
    }

    public List<FeedDTO> getTo() {
        return to;
    }

    public void setTo(List<FeedDTO> to) {
        this.to = to;
    }

    // Returns null when the stored verb is not a known ActivityType
    public ActivityType getVerb() {
        ActivityType verb = null;
        try {
            // valueOf is case-sensitive and throws on null or unknown names, and the empty catch
            // turns both into null.
            verb = ActivityType.valueOf(this.verb);
        } catch (Exception e) { }

        return verb;
    }

    public void setVerb(ActivityType activityType) {
        // Stores the enum name, so a null type throws here.
        this.verb = activityType.toString();
    }

    @Override
    public Long getRemoteId() {
        // The string hash is an int, so remote ids stay within int range and different ids can
        // share one.
        return (long)id.hashCode();
    }

    @Override
    public void setRemoteId(Long remoteId) {
        throw new UnsupportedOperationException("setRemoteId cannot be called");
    }

    // The entity type is the first one whose name prefixes the id
    public EntityType getType() {
        EntityType type = null;

        for (EntityType enumValue : EntityType.values()) {
            // Values are checked in declaration order and case-insensitively, so if one name
            // prefixes another, the earlier-declared one wins; a null id throws.
            if (id.toLowerCase().startsWith(enumValue.name().toLowerCase())) {
                type = enumValue;
                break;
            }
        }

        return type;
    }
}
