package api;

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
 * 支付接口
 */

public interface AccountPaymentApi {

    /**
     * 购买
     */
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buyProduct(@Body ProductBuyRawEntity req);

    /**
     * 购买（字符串id）
     */
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buyProductStringId(@Body ProductBuyRawIdStringEntity req);

    /**
     * 创建支付宝订单
     */
    @POST("account/pay/alipay/order")
    Observable<Response<AlipayOrderInfoEntity>> createAlipayOrder(@Body RechargeProductRawEntity req);

    //微信购买
    @POST("contract/order")
    Observable<Response<WxOrder>> createWxOrder(@Body OrderDianmingRawEntity req);

    //支付宝购买
    @POST("contract/order")
    Observable<Response<AlipayOrderInfoEntity>> createAlipayContractOrder(@Body OrderDianmingRawEntity req);


    /**
     * 谷歌应用内支付验证
     *
     * @param req
     */
    @POST("account/pay/googleplay/validate")
    Observable<Response<LoginTo>> validateGooglePlayPayment(@Body GoogleplayValidateRawEntity req);

    /**
     * 兑换码兑换
     */
    @POST("account/redeem")
    Observable<Response<LoginTo>> redeemCode(@Body RedeemRawEntity req);

    /**
     * 获取充值提示和说明
     *
     * @return 充值提示和说明
     */
    @GET("account/recharge/tips/{platform}")
    Observable<Response<RechargeTipsTo>> getRechargeTips(@Path("platform") String platform);


    /**
     * 获取谷歌支付充值产品
     *
     * @return 谷歌支付充值产品
     */
    @GET("account/recharge/googleplay/products")
    Observable<Response<RechargeProductsTo>> getGooglePlayRechargeProducts();

    /**
     * 验证支付
     *
     * @param req
     */
    @POST("account/pay/alipay/validate")
    Observable<Response<BalanceEntity>> validateAlipayPayment(@Body AlipayValidateRawEntity req);

    /**
     * 获取充值产品列表
     *
     * @return 充值产品列表
     */
    @GET("account/recharge/products")
    Observable<Response<RechargeProductsTo>> getRechargeProducts();

    /**
     * 获取订阅说明
     *
     * @return 订阅说明
     */
    @GET("account/subscriptions/tips/{platform}")
    Observable<Response<RechargeTipsTo>> getSubscriptionTips(@Path("platform") String platform);

    /**
     * 订阅状态
     *
     * @return 订阅状态
     */
    @GET("contract/subscription_status")
    Observable<Response<DmSubscriptionStatus>> getSubscriptionStatus();

    /**
     * 获取谷歌充值产品列表
     *
     * @return 充值产品列表
     */
    @GET("account/recharge/googleplay/products")
    Observable<Response<RechargeProductsTo>> getGooglePlayRechargeProductList();


    /**
     * 可购买的项目
     *
     * @param id 购买者id
     *
     * @return 可购买的项目
     *
     **/
    @GET("contract/products")
    Observable<Response<DMProducts>> getDmProducts(@Query("buyer") String id);

    /**
     * 创建微信应用内支付订单
     */
    @POST("account/pay/weixin/app_order")
    Observable<Response<WxOrder>> createWxAppOrder(@Body RechargeProductRawEntity req);

    /**
     * 获取当前用户的订阅列表
     *
     * @return 当前用户的订阅列表
     */
    @GET("account/subscriptions")
    Observable<Response<VipSubscriptionsTo>> getSubscriptions();

    /**
     * 获取谷歌支付的会员项目列表
     *
     * @return 谷歌支付的会员项目列表
     */
    @GET("account/subscriptions/googleplay")
    Observable<Response<VipSubscriptionsTo>> getGooglePlaySubscriptionList();

    /**
     * 谷歌应用内支付
     *
     * @param req 参数
     *
     * @return 返回用户对象
     */
    @POST("account/pay/googleplay/validate")
    Observable<Response<LoginTo>> validateGooglePlayPurchase(@Body GoogleplayValidateRawEntity req);

    /**
     * 校验支付宝订阅
     */
    @POST("contract/validate/alipay")
    Observable<Response<BalanceEntity>> validateAlipayContract(@Body AlipayValidateRawEntity req);

    /**
     * 获取谷歌支付订阅项目列表
     *
     * @return 谷歌支付订阅项目列表
     */
    @GET("account/subscriptions/googleplay")
    Observable<Response<VipSubscriptionsTo>> getGooglePlaySubscriptions();

}
