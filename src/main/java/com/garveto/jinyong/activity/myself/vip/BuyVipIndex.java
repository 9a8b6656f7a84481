/*
 * Row for the VIP purchase list: getItemType tells a multi-type adapter which layout to use, and
 * the row carries subscription and recharge-tip data.
 */
package com.garveto.jinyong.activity.myself.vip;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.entity.VipSubscriptionEntity;
import com.garveto.jinyong.to.RechargeTipsTo;

public class BuyVipIndex implements MultiItemEntity {


    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;
    /**
     * Returned as-is by getItemType; should hold TYPE1 or TYPE2, but nothing enforces it.
     */
    public int itemType;
    public VipSubscriptionEntity entity;
    public RechargeTipsTo rechargeTipsTo;

    @Override
    public int getItemType() {
        return itemType;
    }
}
