/*
 * Wraps the recharges list of RechargeLogEntity items behind a getter and setter. The field has no
 * @SerializedName, so under Gson's default policy its name recharges must match the key.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.RechargeLogEntity;

import java.util.List;

public class RechargeLogListTo {

    /**
     * recharges : [{"id":"1234567890","type":"支付宝","created":"2016-10-10 12:34:51","value":198}]
     */

    private List<RechargeLogEntity> recharges;

    public List<RechargeLogEntity> getRecharges() {
        return recharges;
    }

    public void setRecharges(List<RechargeLogEntity> recharges) {
        this.recharges = recharges;
    }
}
