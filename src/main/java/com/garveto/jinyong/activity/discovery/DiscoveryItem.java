package com.garveto.jinyong.activity.discovery;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.to.DiscoveryIndexTo;

/**
 * One row of the discovery feed. itemType (1 to 7) picks the layout in DiscoveryV3Adapter, and
 * data holds the part of the response that row shows.
 */
public class DiscoveryItem implements MultiItemEntity {

    private int itemType;
    private DiscoveryIndexTo data;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public DiscoveryIndexTo getDiscoveryTo() {
        return data;
    }

    public void setData(DiscoveryIndexTo data) {
        this.data = data;
    }
}
