package com.garveto.jinyong.activity.discovery.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.to.SearchResultTo;

/**
 * One result row: type 1 books, 2 ebooks, 3 comics, 4 cartoons, 5 albums; to holds only that
 * list.
 */
public class SearchResultIndex implements MultiItemEntity {

    private int itemType;
    private SearchResultTo to;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public SearchResultTo getTo() {
        return to;
    }

    public void setTo(SearchResultTo to) {
        this.to = to;
    }
}
