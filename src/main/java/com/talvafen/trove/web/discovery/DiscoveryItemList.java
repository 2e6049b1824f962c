/*
 * Wraps an array of discovery likes, exposing it as a fixed-size list view and copying incoming
 * lists into a fresh array.
 */
package com.talvafen.trove.web.discovery;

import com.talvafen.trove.web.common.BaseDto;

import java.util.Arrays;
import java.util.List;

public class DiscoveryItemList extends BaseDto {
    private DiscoveryLike [] items;

    public List<DiscoveryLike> getItems() {
        return Arrays.asList(items);
    }

    public void setItems(List<DiscoveryLike> items) {
        this.items = items.toArray(new DiscoveryLike[items.size()]);
    }
}
