/*
 * Wraps a list of VIP subscription entities behind a plain getter and setter.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.VipSubscriptionEntity;

import java.util.List;

public class VipSubscriptionsTo {
    private List<VipSubscriptionEntity> subscriptions;

    public List<VipSubscriptionEntity> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<VipSubscriptionEntity> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
