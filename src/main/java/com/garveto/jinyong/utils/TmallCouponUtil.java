/*
 * Keeps a coupon list as one JSON string in shared preferences under "tmall_coupons" and answers
 * whether a currently valid coupon of a given category exists. Each check reads that string,
 * treats the default "null" as nothing saved, and deserializes it with Gson into
 * TmallCouponListTo. It then returns true on the first coupon whose category matches and whose
 * date range passes TimeHelper.checkRange. The checkin, paid and subscribed categories also
 * require a matching day count or product id in the sub-category. A check can only return true
 * once a list has been saved.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.garveto.jinyong.entity.TmallCouponEntity;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.helper.TimeHelper;
import com.garveto.jinyong.to.TmallCouponListTo;

public class TmallCouponUtil {

    /*跳转天猫*/
    public static void goTmall(Context context, String coupon_url){
        goBrowser(context, coupon_url);
    }

    /*保存天猫优惠券*/
    public static void saveTmallCoupons(Context context, TmallCouponListTo tmallCoupons){
        SPUtils spUtils= SPUtils.getInstance(context);
        // Gson serializes the whole list object. Passing null stores the JSON text "null", which
        // the checks treat as nothing saved.
        spUtils.save("tmall_coupons", new Gson().toJson(tmallCoupons));
    }

    public static void saveTmallCoupons(Context context, String tmallCoupons){
        SPUtils spUtils= SPUtils.getInstance(context);
        // The raw string is stored unchanged, so it must have the shape the checks deserialize
        // into TmallCouponListTo.
        spUtils.save("tmall_coupons", tmallCoupons);
    }

    /*获取天猫优惠券*/
    public static String getTmallCoupons(Context context){
        SPUtils spUtils= SPUtils.getInstance(context);
        // When the key is absent, the literal string "null" comes back, and every check compares
        // against it.
        return spUtils.getString("tmall_coupons","null");
    }

    /*注册优惠券检测*/
    public static boolean checkSignUpCouponQualification(Context context){
        String coupons=getTmallCoupons(context);
        if(!"null".equals(coupons)) {
            // An empty string deserializes to null, which the next condition rejects. Malformed
            // JSON makes Gson throw, and nothing here catches it.
            TmallCouponListTo entity=new Gson().fromJson(coupons,TmallCouponListTo.class);
            if(entity!=null && entity.getTmall_coupons()!=null &&entity.getTmall_coupons().size()>0){
                for(TmallCouponEntity t:entity.getTmall_coupons()){
                    // Any single coupon that is both "signup" and within its dates is enough; the
                    // order of the list does not change the result.
                    if("signup".equals(t.getCategory()) && checkTimeRange(t)) {
                        return true;
                    }
                }
            }
        }
        return  false;
    }

    /*连续签到优惠券检测*/
    public static boolean checkCheckinCouponQualification(Context context,int days){
        String coupons=getTmallCoupons(context);
        if(!"null".equals(coupons)) {
            TmallCouponListTo entity=new Gson().fromJson(coupons,TmallCouponListTo.class);
            if(entity!=null && entity.getTmall_coupons()!=null &&entity.getTmall_coupons().size()>0){
                for(TmallCouponEntity t:entity.getTmall_coupons()){
                    if("checkin".equals(t.getCategory()) && checkTimeRange(t)) {
                        if(t.getSub_category()!=null) {
                            // The day count must match exactly. A coupon for 7 days matches days 7
                            // but not 8.
                            if (t.getSub_category().getDays() == days) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return  false;
    }

    /*指定商品优惠券检测*/
    public static boolean checkPaidCouponQualification(Context context,String product_id){
        String coupons=getTmallCoupons(context);
        if(!"null".equals(coupons)) {
            TmallCouponListTo entity=new Gson().fromJson(coupons,TmallCouponListTo.class);
            if(entity!=null && entity.getTmall_coupons()!=null &&entity.getTmall_coupons().size()>0){
                for(TmallCouponEntity t:entity.getTmall_coupons()){
                    if("paid".equals(t.getCategory()) && checkTimeRange(t)) {
                        if(t.getSub_category()!=null) {
                            // product_id is the receiver of equals, so it must not be null. A
                            // coupon with a null product id simply fails to match.
                            if (product_id.equals(t.getSub_category().getProduct_id())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return  false;
    }

    /*直接优惠券检测*/
    public static boolean checkDirectCouponQualification(Context context){
        String coupons=getTmallCoupons(context);
        if(!"null".equals(coupons)) {
            TmallCouponListTo entity=new Gson().fromJson(coupons,TmallCouponListTo.class);
            if(entity!=null && entity.getTmall_coupons()!=null &&entity.getTmall_coupons().size()>0){
                for(TmallCouponEntity t:entity.getTmall_coupons()){
                    // Direct coupons need only their category and a valid date range.
                    if("direct".equals(t.getCategory()) && checkTimeRange(t)) {
                        return  true;
                    }
                }
            }
        }
        return  false;
    }

    /*订阅优惠券检测*/
    public static boolean checksubscribedCouponQualification(Context context,String product_id){
        String coupons=getTmallCoupons(context);
        if(!"null".equals(coupons)) {
            TmallCouponListTo entity=new Gson().fromJson(coupons,TmallCouponListTo.class);
            if(entity!=null && entity.getTmall_coupons()!=null &&entity.getTmall_coupons().size()>0){
                for(TmallCouponEntity t:entity.getTmall_coupons()){
                    // Matched the same way as the paid check, but for category "subscribed".
                    if("subscribed".equals(t.getCategory()) && checkTimeRange(t)) {
                        if(t.getSub_category()!=null) {
                            if (product_id.equals(t.getSub_category().getProduct_id())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return  false;
    }

    /*检测优惠券时间范围*/
    public static boolean checkTimeRange(TmallCouponEntity entity){
        // Validity depends entirely on TimeHelper.checkRange applied to the coupon's start and end
        // dates.
        if(TimeHelper.checkRange(entity.getStart_date(), entity.getEnd_date())){
            return true;
        }
        return  false;
    }

    /*默认浏览器跳转*/
    public static void goBrowser(final Context context,final String url) {
        // Any failure while starting the activity, such as no handler for the URI or a null URL
        // that makes Uri.parse throw, is swallowed, so the call never throws.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as
            // an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
