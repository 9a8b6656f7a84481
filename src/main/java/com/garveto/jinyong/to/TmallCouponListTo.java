/*
 * Wraps a list of coupon entities behind a plain getter and setter.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.TmallCouponEntity;

import java.util.List;

public class TmallCouponListTo {

    private List<TmallCouponEntity> tmall_coupons;

    public List<TmallCouponEntity> getTmall_coupons() {
        return tmall_coupons;
    }

    public void setTmall_coupons(List<TmallCouponEntity> tmall_coupons) {
        this.tmall_coupons = tmall_coupons;
    }
}
