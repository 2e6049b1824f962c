/*
 * A server config entry whose numeric type maps to a SettingKey and whose text id doubles as the
 * remote id.
 */
package com.talvafen.trove.web.model.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.talvafen.trove.data.enums.SettingKey;
import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

public class ConfigItem extends BaseDto implements RemoteEntity {
    public String id;
    public Long configGroupId;
    public Integer configType;
    public String value;
    /**
     * Jackson reads the JSON key "default" into this field, since default is a Java keyword.
     */
    @JsonProperty("default")
    public Boolean isDefault;

    public SettingKey getConfigType() {
        return SettingKey.fromId(configType);
    }

    @Override
    public Long getRemoteId() {
        // Parses the text id; a non-numeric or null id throws NumberFormatException.
        return new Long(id);
    }

    @Override
    public void setRemoteId(Long aLong) {
        id = aLong.toString();
    }
}
