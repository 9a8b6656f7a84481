package com.garveto.jinyong.activity.discovery.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.to.SearchResultTo;

/**
 * One result row as SearchResultAdapter reads it: type 1 books, 2 ebooks, 3 comics, 4 cartoons,
 * 5 albums; data holds only that list.
 */
public class SearchResultItem implements MultiItemEntity {

    private int itemType;
    private SearchResultTo data;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public SearchResultTo getData() {
        return data;
    }

    public void setData(SearchResultTo data) {
        this.data = data;
    }
}
