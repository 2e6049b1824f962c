/*
 * Extends the shared listing fields with selling state, images and favorite data, and ties the
 * listing to a numeric remote id held as the string treasureId. Images live in an array that
 * setImages fills by copying the given list and that the image getters read back.
 */
package com.talvafen.trove.web.listing;

import com.talvafen.trove.web.common.RemoteEntity;
import com.talvafen.trove.web.model.photo.Image;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Listing extends ListingBase implements RemoteEntity {
    public Integer treasureType;
    private Image[] images;
    public SellingState sellingState;
    public Boolean favorite;
    public Integer favoriteCount;
    public Boolean impulseBuyable;
    public Boolean isAvailableNow;
    public String shareLink;
    public String treasureId;
    public int querySource;

    public boolean hasImages() {
        return !(images == null || images.length == 0);
    }

    /**
     * Returns a new empty ArrayList when there are no images, otherwise a fixed-size view backed
     * by the stored array, so set() on it changes the images.
     */
    public List<Image> getImages() {
        return !hasImages() ? new ArrayList<Image>() : Arrays.asList(this.images);
    }

    public void setImages(List<Image> images) {
        this.images = images.toArray(new Image[images.size()]);
    }

    public Image getMainImage() {
        return (images != null && images.length != 0) ? getImages().get(0) : null;
    }

    @Override
    public Long getRemoteId() {
        // treasureId must hold a decimal number, e.g. "42" gives 42L; null or other text makes
        // Long.valueOf throw NumberFormatException.
        return Long.valueOf(this.treasureId);
    }

    @Override
    public void setRemoteId(Long id) {
        this.treasureId = id.toString();
    }

    public void incrementFavorite(){
        favorite = true;
        // Unboxing favoriteCount requires it to be non-null; e.g. 3 becomes 4.
        favoriteCount = favoriteCount + 1;
    }

    public void decrementFavorite(){
        favorite = false;
        favoriteCount = favoriteCount - 1;
    }
}
