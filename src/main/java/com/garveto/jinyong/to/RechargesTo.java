/*
 * Wraps one list of recharge records, read only, with no setter or constructor.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.RechargeEntity;

import java.util.List;

/**
 * The account's recharge records (api/v2).
 */
public class RechargesTo {
    private List<RechargeEntity> recharges;

    public List<RechargeEntity> getRecharges() {
        return recharges;
    }
}
