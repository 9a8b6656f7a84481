/*
 * Declares the payment and membership requests. These cover listing recharge products, creating
 * alipay and weixin orders, validating payments, redeeming codes, and the contract subscription
 * calls. Creating an order and validating it are separate methods, so nothing in this interface
 * links an order to its validation; the caller chains the calls. Each method returns a cold
 * Observable of Response, so nothing is sent before subscription.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.dao.DMProducts;
import com.garveto.jinyong.dao.DmSubscriptionStatus;
import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.rawentity.AlipayValidateRawEntity;
import com.garveto.jinyong.rawentity.GoogleplayValidateRawEntity;
import com.garveto.jinyong.rawentity.OrderDianmingRawEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.rawentity.RechargeProductRawEntity;
import com.garveto.jinyong.rawentity.RedeemRawEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.to.VipSubscriptionsTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * getRechargeTips and getSubscriptionsTips URL-encode the platform string into the path. For
 * example, getRechargeTips(p) requests account/recharge/tips/ followed by the encoded p, and a
 * null p makes Retrofit throw. The two buy overloads share a name and the account/buy endpoint.
 * Java chooses between them at compile time from the argument's static type, ProductBuyRawEntity
 * or ProductBuyRawIdStringEntity.
 */
public interface TradeService {
    //包括支付宝支付(共用)
    @GET("account/recharge/products")
    Observable<Response<RechargeProductsTo>> generalProducts();

    //包括支付宝订单(共用)
    @POST("account/pay/alipay/order")
    Observable<Response<AlipayOrderInfoEntity>> alipayOrder(@Body RechargeProductRawEntity rechargeProductRawEntity);

    //充值提示(共用)
    @GET("account/recharge/tips/{platform}")
    Observable<Response<RechargeTipsTo>> getRechargeTips(@Path("platform") String platform);

    //订阅提示(共用)
    @GET("account/subscriptions/tips/{platform}")
    Observable<Response<RechargeTipsTo>> getSubscriptionsTips(@Path("platform") String platform);

    //充值 google play 产品
    @GET("account/recharge/googleplay/products")
    Observable<Response<RechargeProductsTo>> googleplayProducts();

    //google play 订单
    @POST("account/pay/googleplay/validate")
    Observable<Response<LoginTo>> googleplayValidate(@Body GoogleplayValidateRawEntity validate);

    //包括获取支付宝的余额
    @POST("account/pay/alipay/validate")
    Observable<Response<BalanceEntity>> alipayValidate(@Body AlipayValidateRawEntity validate);

    //获取微信订单
    @POST("account/pay/weixin/app_order")
    Observable<Response<WxOrder>> weixinOrder(@Body RechargeProductRawEntity rechargeProductRawEntity);

    //兑换
    @POST("account/redeem")
    Observable<Response<LoginTo>> redeem(@Body RedeemRawEntity rawEntity);

    //dm购买会员订阅 产品
    @GET("contract/products")
    Observable<Response<DMProducts>> DMProducts(@Query("buyer") String buyer);

    /**
     * Takes no parameters, unlike DMProducts, which sends a buyer query, so nothing in the call
     * selects whose status is returned. The two order methods below share contract/order and the
     * same body type. Only their declared response types differ, so the method chosen decides
     * whether the reply is parsed as AlipayOrderInfoEntity or WxOrder.
     */
    @GET("contract/subscription_status")
    Observable<Response<DmSubscriptionStatus>> dmSubscription_status();

    //dm购买会员 支付宝
    @POST("contract/order")
    Observable<Response<AlipayOrderInfoEntity>> alipayOrderDianming(@Body OrderDianmingRawEntity rechargeProductRawEntity);

    //dm微信支付
    @POST("contract/order")
    Observable<Response<WxOrder>> weixinOrderDianming(@Body OrderDianmingRawEntity orderDianmingRawEntity);

    //dm支付宝支付成功
    @POST("contract/validate/alipay")
    Observable<Response<BalanceEntity>> alipayValidateDianming(@Body AlipayValidateRawEntity validate);

    //获取订阅、会员类
    @GET("account/subscriptions")
    Observable<Response<VipSubscriptionsTo>> getSubscriptions();

    //google play订阅
    @GET("account/subscriptions/googleplay")
    Observable<Response<VipSubscriptionsTo>> getGoogleSubscriptions();


    //购买类产品
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buy(@Body ProductBuyRawEntity buyRawEntity);

    //购买类产品 StringId
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buy(@Body ProductBuyRawIdStringEntity buyRawEntity);
}
