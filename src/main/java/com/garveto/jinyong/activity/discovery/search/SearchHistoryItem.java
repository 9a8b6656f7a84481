package com.garveto.jinyong.activity.discovery.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.to.SearchHistoryTo;

/**
 * Row of the search landing list as SearchHistoryAndHotAdapter reads it: type 1 uses
 * data.title, type 2 data.history.
 */
public class SearchHistoryItem implements MultiItemEntity {

    private int itemType;
    private Data data;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String title;
        public SearchHistoryTo history;
    }
}
