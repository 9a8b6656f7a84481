/*
 * Pairs one WuxiaListTo slice with a row kind for a multi-type adapter; WuxiaFragment fills each
 * entry with only the banners, events or posts field and tags it with the matching TYPE value.
 */
package com.garveto.jinyong.activity.wuxia;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.to.WuxiaListTo;

public class WuxiaEntry implements MultiItemEntity {
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_EVENT = 2;
    public static final int TYPE_POST = 3;

    private WuxiaListTo wuxiaList;
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public WuxiaListTo getWuxiaList() {
        return wuxiaList;
    }

    public void setItemType(int itemTypes) {
        itemType = itemTypes;
    }

    public void setWuxiaList(WuxiaListTo listTo) {
        wuxiaList = listTo;
    }
}
