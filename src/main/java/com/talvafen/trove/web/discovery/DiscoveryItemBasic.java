/*
 * Holds the fields shared by discovery item requests and responses: a direction type, a category
 * id and a photo URL, with Lombok-generated equality over these three fields.
 */
package com.talvafen.trove.web.discovery;

import com.talvafen.trove.web.common.BaseDto;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class DiscoveryItemBasic extends BaseDto {
    private int directionType;
    private long categoryId;
    private String photoUrl;

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setDirectionType(int directionType) {
        this.directionType = directionType;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * The text form names the class with a DTO suffix and lists the three fields through their
     * getters.
     */
    @Override
    public String toString() {
        return "DiscoveryItemBasicDTO(directionType=" + getDirectionType() + ", categoryId=" + getCategoryId()
                + ", photoUrl=" + getPhotoUrl() + ")";
    }

    public int getDirectionType() {
        return directionType;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
