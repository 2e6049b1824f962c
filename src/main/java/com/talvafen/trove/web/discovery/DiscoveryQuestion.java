/*
 * A discovery question with a title, a share URL, an intro-walkthrough flag, the owning user and
 * its response items; the question id serves as its remote id. The items are kept in an array and
 * handed out as a list view.
 */
package com.talvafen.trove.web.discovery;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import java.util.Arrays;
import java.util.List;

public class DiscoveryQuestion extends BaseDto implements RemoteEntity {
   private Long discoveryQuestionId;
   private String title;
   private String shareUrl;
   private DiscoveryItemResponse[] items;
   private Boolean isIntroWalkthrough;
   private DiscoveryUserResponse user;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Boolean getIsIntroWalkthrough() {
        return isIntroWalkthrough;
    }

    public void setIsIntroWalkthrough(Boolean isIntroWalkthrough) {
        this.isIntroWalkthrough = isIntroWalkthrough;
    }

    public DiscoveryUserResponse getUser() {
        return user;
    }

    public void setUser(DiscoveryUserResponse user) {
        this.user = user;
    }

    /**
     * Returns a fixed-size view backed by the array, so adding or removing elements throws.
     * setItems must have run before this is called.
     */
    public List<DiscoveryItemResponse> getItems() {
        return Arrays.asList(items);
    }

    /**
     * Copies the list into a new array sized to match it, so later edits to the caller's list are
     * not seen.
     */
    public void setItems(List<DiscoveryItemResponse> items) {
        this.items = items.toArray(new DiscoveryItemResponse[items.size()]);
    }

    @Override
    public Long getRemoteId() {
        return discoveryQuestionId;
    }

    @Override
    public void setRemoteId(Long aLong) {
        discoveryQuestionId = aLong;
    }
}
