/*
 * One row of the VIP list: itemType picks a plan row (1) or the tips row (2), and the activity
 * sets only the matching field.
 */
package com.garveto.jinyong.activity.myself.vip;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.entity.VipSubscriptionEntity;
import com.garveto.jinyong.to.RechargeTipsTo;

public class VipSubscriptionItem implements MultiItemEntity {

    public static final int TYPE_SUBSCRIPTION = 1;
    public static final int TYPE_TIPS = 2;

    @Override
    public int getItemType() {
        return itemType;
    }
    public int itemType;
    public VipSubscriptionEntity subscription;
    public RechargeTipsTo tipsInfo;
}
