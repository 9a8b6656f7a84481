package com.garveto.jinyong.activity.discovery.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of the search landing list: type 1 history title, 2 history terms, 3 hot searches.
 */
public class SearchHistoryAndHotIndex implements MultiItemEntity {

    private int itemType;
    private HistoryAndHotListTo to;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public HistoryAndHotListTo getTo() {
        return to;
    }

    public void setTo(HistoryAndHotListTo to) {
        this.to = to;
    }
}
