package com.garveto.jinyong.entity;

import java.util.List;

/**
 * Wrapper for a list of TmallCouponsEntity; getTmall_coupons returns null until it is set.
 */
public class TmallCoupons {

    private List<TmallCouponsEntity> tmall_coupons;

    public List<TmallCouponsEntity> getTmall_coupons() {
        return tmall_coupons;
    }

    public void setTmall_coupons(List<TmallCouponsEntity> tmall_coupons) {
        this.tmall_coupons = tmall_coupons;
    }

}
