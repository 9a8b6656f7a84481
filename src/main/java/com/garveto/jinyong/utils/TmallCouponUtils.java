/*
 * Keeps a coupon list as a JSON string in preferences under one key and answers whether a coupon
 * of a given category can be shown now. Each canShow method reads the string and parses it with
 * Gson into the list type. It returns true on the first coupon whose category matches and whose
 * start and end dates contain the current moment, as judged by DateHelper. For checkin, paid and
 * subscribed coupons, the sub-category must also match a day count or a product id. The literal
 * text null stands for nothing saved. openUri hands a link to whatever activity can view it.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.garveto.jinyong.entity.TmallCouponEntity;
import com.garveto.jinyong.helper.DateHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.to.TmallCouponListTo;

public class TmallCouponUtils {

    /**
     * Stores the string exactly as given. saveCoupons writes to the same key after serializing a
     * list object, and each call overwrites the previous value.
     */
    public static void saveCouponJson(Context ctx, String json) {
        PreferenceHelper.getInstance(ctx).put("tmall_coupons", json);
    }

    public static String getCouponsJson(Context ctx) {
        // Returns the text null when nothing is stored, and every canShow method checks for it
        // before parsing.
        return PreferenceHelper.getInstance(ctx).getString("tmall_coupons", "null");
    }

    /**
     * days must equal the sub-category's day count exactly, and a coupon without a sub-category
     * never matches. Malformed stored JSON makes Gson throw an exception instead of the method
     * returning false.
     */
    public static boolean canShowCheckinCoupon(Context ctx, int days) {
        String tmallJson = getCouponsJson(ctx);
        if (!"null".equals(tmallJson)) {
            Gson gson = new Gson();
            TmallCouponListTo tmallCoupons = gson.fromJson(tmallJson, TmallCouponListTo.class);
            if (tmallCoupons != null && tmallCoupons.getTmall_coupons() != null && tmallCoupons.getTmall_coupons().size() > 0) {
                for (TmallCouponEntity tce : tmallCoupons.getTmall_coupons()) {
                    if ("checkin".equals(tce.getCategory()) && isCouponValid(tce) && tce.getSub_category() != null && tce.getSub_category().getDays() == days) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches any current coupon of category direct, whatever its sub-category.
     */
    public static boolean canShowDirectCoupon(Context ctx) {
        String tmallJson = getCouponsJson(ctx);
        if (!"null".equals(tmallJson)) {
            Gson gson = new Gson();
            TmallCouponListTo tmallCoupons = gson.fromJson(tmallJson, TmallCouponListTo.class);
            if (tmallCoupons != null && tmallCoupons.getTmall_coupons() != null && tmallCoupons.getTmall_coupons().size() > 0) {
                for (TmallCouponEntity tce : tmallCoupons.getTmall_coupons()) {
                    if ("direct".equals(tce.getCategory()) && isCouponValid(tce)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * productId must be non-null because equals is called on it, and the comparison is exact.
     */
    public static boolean canShowPaidCoupon(Context ctx, String productId) {
        String tmallJson = getCouponsJson(ctx);
        if (!"null".equals(tmallJson)) {
            Gson gson = new Gson();
            TmallCouponListTo tmallCoupons = gson.fromJson(tmallJson, TmallCouponListTo.class);
            if (tmallCoupons != null && tmallCoupons.getTmall_coupons() != null && tmallCoupons.getTmall_coupons().size() > 0) {
                for (TmallCouponEntity tce : tmallCoupons.getTmall_coupons()) {
                    if ("paid".equals(tce.getCategory()) && isCouponValid(tce) && tce.getSub_category() != null && productId.equals(tce.getSub_category().getProduct_id())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check as canShowDirectCoupon, for category signup.
     */
    public static boolean canShowSignupCoupon(Context ctx) {
        String tmallJson = getCouponsJson(ctx);
        if (!"null".equals(tmallJson)) {
            Gson gson = new Gson();
            TmallCouponListTo tmallCoupons = gson.fromJson(tmallJson, TmallCouponListTo.class);
            if (tmallCoupons != null && tmallCoupons.getTmall_coupons() != null && tmallCoupons.getTmall_coupons().size() > 0) {
                for (TmallCouponEntity tce : tmallCoupons.getTmall_coupons()) {
                    if ("signup".equals(tce.getCategory()) && isCouponValid(tce)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isCouponValid(TmallCouponEntity coupon) {
        String startDate = coupon.getStart_date();
        String endDate = coupon.getEnd_date();
        // Both the date format and the range rule are decided by DateHelper; this method only
        // passes the two strings through.
        if (DateHelper.isNowInDateRange(startDate, endDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same matching as canShowPaidCoupon, for category subscribed.
     */
    public static boolean canShowSubscribedCoupon(Context ctx, String productId) {
        String tmallJson = getCouponsJson(ctx);
        if (!"null".equals(tmallJson)) {
            Gson gson = new Gson();
            TmallCouponListTo tmallCoupons = gson.fromJson(tmallJson, TmallCouponListTo.class);
            if (tmallCoupons != null && tmallCoupons.getTmall_coupons() != null && tmallCoupons.getTmall_coupons().size() > 0) {
                for (TmallCouponEntity tce : tmallCoupons.getTmall_coupons()) {
                    if ("subscribed".equals(tce.getCategory()) && isCouponValid(tce) && tce.getSub_category() != null && productId.equals(tce.getSub_category().getProduct_id())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void openLink(Context context, String link) {
        openUri(context, link);
    }

    public static void openUri(Context context, String uri) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            // FLAG_ACTIVITY_NEW_TASK allows this call to start an activity from a context that is
            // not an activity, such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure, for example when no app can handle the URI, is swallowed and nothing is
            // shown.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Serializes the object with Gson into the same key that saveCouponJson writes, so the canShow
     * methods read it back the same way.
     */
    public static void saveCoupons(Context ctx, TmallCouponListTo coupons) {
        PreferenceHelper.getInstance(ctx).put("tmall_coupons", new Gson().toJson(coupons));
    }
}
