/*
 * Keeps a user's remote id as a string and converts it to and from Long for UserBase; equality and
 * hashing ignore UserBase fields.
 */
package com.talvafen.trove.web.discovery;

import com.talvafen.trove.web.model.user.UserBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Discovery DTO
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DiscoveryUserResponse extends UserBase {
    private String id;

    @Override
    public String toString() {
        return "DiscoveryUserResponseDTO(id=" + getId() + ")";
    }

    @Override
    public Long getRemoteId() {
        // Throws NumberFormatException when id is null or not a decimal number.
        return Long.valueOf(id);
    }

    @Override
    public void setRemoteId(final Long remoteId) {
        // A null remoteId throws NullPointerException.
        this.id = remoteId.toString();
    }

}
