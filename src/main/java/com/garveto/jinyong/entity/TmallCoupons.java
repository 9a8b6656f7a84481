package com.garveto.jinyong.entity;

import java.util.List;

/**
 * Wrapper for a list of TmallCouponEntity; getTmall_coupons returns null until it is set.
 */
public class TmallCoupons {

    private List<TmallCouponEntity> tmall_coupons;

    public List<TmallCouponEntity> getTmall_coupons() {
        return tmall_coupons;
    }

    public void setTmall_coupons(List<TmallCouponEntity> tmall_coupons) {
        this.tmall_coupons = tmall_coupons;
    }

}
