/*
 * One check-in reward milestone, read by Gson from the days and bonus keys; itemType is assigned
 * after loading through setItemType and picks the adapter's row layout.
 */
package com.garveto.jinyong.activity.myself.check;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class CheckinBonus implements MultiItemEntity {
    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = 2;
    public static final int ITEM_TYPE_3 = 3;
    private int itemType;

    @SerializedName("days")
    public String days;

    @SerializedName("bonus")
    public String bonus;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
