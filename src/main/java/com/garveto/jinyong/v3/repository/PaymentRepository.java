/*
 * Wraps the payment requests of AccountPaymentApi in a callback style. Each public method builds a
 * request body where one is needed, creates the API service from the shared ApiClient, and
 * subscribes an ErrorTipObserver that passes the success result or the failure, with its
 * network-error flag, unchanged to the caller's ResultCallback. Every observer goes into the
 * CompositeDisposable given to the constructor before its request starts, so whoever owns that
 * composite can cancel all pending payment requests at once by disposing or clearing it. The class
 * keeps no state between calls, and no method depends on another having run first.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.dao.DMProducts;
import com.garveto.jinyong.dao.DmSubscriptionStatus;
import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.rawentity.AlipayValidateRawEntity;
import com.garveto.jinyong.rawentity.GoogleplayValidateRawEntity;
import com.garveto.jinyong.rawentity.OrderDianmingRawEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.rawentity.RechargeProductRawEntity;
import com.garveto.jinyong.rawentity.RedeemRawEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.to.VipSubscriptionsTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;

import api.AccountPaymentApi;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The two fields are supplied once and shared by every request. No method writes to them after
 * construction.
 */
public class PaymentRepository {
    /**
     * The caller owns this composite, and each observer created here is added to it. In RxJava 2,
     * adding to a composite that is already disposed disposes the added observer immediately.
     */
    CompositeDisposable disposables;
    /**
     * Used only to create the AccountPaymentApi service. Each method asks for a new service
     * instance rather than caching one.
     */
    ApiClient apiClient;

    /**
     * Both arguments are stored as given without a null check. A null composite would fail at the
     * first disposables.add call.
     */
    public PaymentRepository(ApiClient apiClient, CompositeDisposable compositeDisposable) {
        this.apiClient = apiClient;
        this.disposables = compositeDisposable;
    }

    // 充值产品信息
    public void getRechargeProductCatalog(final ResultCallback<RechargeProductsTo> callback) {
        // Fetches the Google Play recharge product catalog. The response reaches the callback
        // untouched, with no mapping or filtering in this class.
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        // The Observable is raw, so the compiler does not check that the endpoint's emitted type
        // matches the observer's type argument. A mismatch shows up only at runtime as a
        // ClassCastException, not as a compile error.
        Observable observable = accountPaymentApi.getGooglePlayRechargeProducts();
        // The anonymous observer only relays: success and failure map one-to-one onto the
        // callback, with no retry and no extra error handling here.
        final ErrorTipObserver<RechargeProductsTo> observer = new ErrorTipObserver<RechargeProductsTo>() {
            @Override
            public void onSuccess(RechargeProductsTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                // isNetworkError is passed on as the boxed Boolean it arrives as. Unboxing it in
                // the callback would throw if it were ever null.
                callback.onFailure(e, isNetworkError);
            }
        };
        // The observer is registered before the request starts, so disposing the composite at any
        // later point cancels this call, even before a response arrives.
        disposables.add(observer);
        // The method itself returns nothing, so results reach the caller only through the
        // callback.
        ApiClient.executeWithTransform(observable, observer);
    }

    // 会员计划
    public void getVipSubscriptions(final ResultCallback<VipSubscriptionsTo> callback) {
        // Same relay pattern, reading getGooglePlaySubscriptions. getVipPlans and
        // getVipSubscriptionProducts return the same VipSubscriptionsTo type from getSubscriptions
        // and getGooglePlaySubscriptionList respectively.
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.getGooglePlaySubscriptions();
        final ErrorTipObserver<VipSubscriptionsTo> observer = new ErrorTipObserver<VipSubscriptionsTo>() {
            @Override
            public void onSuccess(VipSubscriptionsTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    public void getRechargeTips(String lang, final ResultCallback<RechargeTipsTo> callback) {
        // lang goes to getRechargeTips unchanged. This method neither checks it nor supplies a
        // default.
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.getRechargeTips(lang);
        final ErrorTipObserver<RechargeTipsTo> observer = new ErrorTipObserver<RechargeTipsTo>() {
            @Override
            public void onSuccess(RechargeTipsTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 获取充值提示
    public void getRechargeTipsForProduct(String product_id, final ResultCallback<RechargeTipsTo> callback) {
        // Returns the same RechargeTipsTo type as getRechargeTips, but calls the subscription-tips
        // endpoint keyed by the product id. The id is forwarded without a check.
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.getSubscriptionTips(product_id);
        final ErrorTipObserver<RechargeTipsTo> observer = new ErrorTipObserver<RechargeTipsTo>() {
            @Override
            public void onSuccess(RechargeTipsTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 获取点名的产品信息：获取点名的套餐
    public void getDianmingProducts(final ResultCallback<DMProducts> callback) {
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        // The product category is fixed to the literal "dianming", so callers cannot ask for
        // another category through this method.
        Observable observable = accountPaymentApi.getDmProducts("dianming");
        final ErrorTipObserver<DMProducts> observer = new ErrorTipObserver<DMProducts>() {
            @Override
            public void onSuccess(DMProducts result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 获取充值产品
    public void getRechargeProducts(final ResultCallback<RechargeProductsTo> callback) {
        // Calls the getRechargeProducts endpoint. getRechargeProductCatalog and
        // getRechargeProductsAll call the two Google Play endpoints instead, and all three deliver
        // RechargeProductsTo.
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.getRechargeProducts();
        final ErrorTipObserver<RechargeProductsTo> observer = new ErrorTipObserver<RechargeProductsTo>() {
            @Override
            public void onSuccess(RechargeProductsTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 获取充值产品
    public void getRechargeProductsAll(final ResultCallback<RechargeProductsTo> callback) {
        // Differs from getRechargeProductCatalog only in the endpoint: this one reads
        // getGooglePlayRechargeProductList.
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.getGooglePlayRechargeProductList();
        final ErrorTipObserver<RechargeProductsTo> observer = new ErrorTipObserver<RechargeProductsTo>() {
            @Override
            public void onSuccess(RechargeProductsTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 会员计划
    public void getVipPlans(final ResultCallback<VipSubscriptionsTo> callback) {
        // Reads getSubscriptions, not one of the Google Play subscription endpoints used by
        // getVipSubscriptions and getVipSubscriptionProducts.
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.getSubscriptions();
        final ErrorTipObserver<VipSubscriptionsTo> observer = new ErrorTipObserver<VipSubscriptionsTo>() {
            @Override
            public void onSuccess(VipSubscriptionsTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 会员计划
    public void getVipSubscriptionProducts(final ResultCallback<VipSubscriptionsTo> callback) {
        // Reads getGooglePlaySubscriptionList. getVipSubscriptions uses getGooglePlaySubscriptions
        // for the same result type.
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.getGooglePlaySubscriptionList();
        final ErrorTipObserver<VipSubscriptionsTo> observer = new ErrorTipObserver<VipSubscriptionsTo>() {
            @Override
            public void onSuccess(VipSubscriptionsTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 查询用户的点名订单产品状态
    public void getSubscriptionStatus(final ResultCallback<DmSubscriptionStatus> callback) {
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        // This method adds no parameters. The DmSubscriptionStatus result is passed on exactly as
        // received.
        Observable observable = accountPaymentApi.getSubscriptionStatus();
        final ErrorTipObserver<DmSubscriptionStatus> observer = new ErrorTipObserver<DmSubscriptionStatus>() {
            @Override
            public void onSuccess(DmSubscriptionStatus result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    public void buyProduct(String product_id, String product_type, final ResultCallback<BuySuccessTo> callback) {
        // Both ids are sent as strings in a ProductBuyRawIdStringEntity body. Neither is validated
        // here.
        ProductBuyRawIdStringEntity productBuyRawEntity = new ProductBuyRawIdStringEntity();
        productBuyRawEntity.product_id = product_id;
        productBuyRawEntity.product_type = product_type;
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        // Posts to buyProductStringId, the variant whose body carries a string product id.
        Observable observable = accountPaymentApi.buyProductStringId(productBuyRawEntity);
        final ErrorTipObserver<BuySuccessTo> observer = new ErrorTipObserver<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 微信支付创建订单
    public void createWeixinOrder(String product_id, final ResultCallback<WxOrder> callback) {
        // Recharge orders send only the product id, so the payment type is implied by the
        // createWxAppOrder endpoint. createDianmingWeixinOrder instead takes an int id and also
        // sets pay_type.
        RechargeProductRawEntity rawEntity = new RechargeProductRawEntity();
        rawEntity.product_id = product_id;
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.createWxAppOrder(rawEntity);
        final ErrorTipObserver<WxOrder> observer = new ErrorTipObserver<WxOrder>() {
            @Override
            public void onSuccess(WxOrder result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 创建点名订阅的微信支付订单
    public void createDianmingWeixinOrder(int product_id, final ResultCallback<WxOrder> callback) {
        OrderDianmingRawEntity orderDianmingRawEntity = new OrderDianmingRawEntity();
        orderDianmingRawEntity.product_id = product_id;
        // Uses the fixed literal "weixin". createDianmingAlipayOrder builds the same entity with
        // "alipay" and posts it to a different endpoint.
        orderDianmingRawEntity.pay_type = "weixin";
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.createWxOrder(orderDianmingRawEntity);
        final ErrorTipObserver<WxOrder> observer = new ErrorTipObserver<WxOrder>() {
            @Override
            public void onSuccess(WxOrder result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 创建充值的支付宝支付订单
    public void createAlipayOrder(String product_id, final ResultCallback<AlipayOrderInfoEntity> callback) {
        // Sends the same RechargeProductRawEntity body as createWeixinOrder, but posts it to
        // createAlipayOrder and yields an AlipayOrderInfoEntity.
        RechargeProductRawEntity rawEntity = new RechargeProductRawEntity();
        rawEntity.product_id = product_id;
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.createAlipayOrder(rawEntity);
        final ErrorTipObserver<AlipayOrderInfoEntity> observer = new ErrorTipObserver<AlipayOrderInfoEntity>() {
            @Override
            public void onSuccess(AlipayOrderInfoEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 创建点名订阅的支付宝订单
    public void createDianmingAlipayOrder(int product_id, final ResultCallback<AlipayOrderInfoEntity> callback) {
        OrderDianmingRawEntity orderDianmingRawEntity = new OrderDianmingRawEntity();
        orderDianmingRawEntity.product_id = product_id;
        orderDianmingRawEntity.pay_type = "alipay";
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        // Posts to createAlipayContractOrder, unlike the recharge path's createAlipayOrder.
        Observable observable = accountPaymentApi.createAlipayContractOrder(orderDianmingRawEntity);
        final ErrorTipObserver<AlipayOrderInfoEntity> observer = new ErrorTipObserver<AlipayOrderInfoEntity>() {
            @Override
            public void onSuccess(AlipayOrderInfoEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 支付宝支付的结果验证
    public void validateAlipayPayment(String result, String sign_type, String sign, final ResultCallback<BalanceEntity> callback) {
        // The parameters come in the order result, sign_type, sign, while the body fields are set
        // as result, sign, sign_type. Callers must follow the signature's order, because swapping
        // the two string arguments still compiles.
        AlipayValidateRawEntity rawEntity = new AlipayValidateRawEntity();
        rawEntity.result = result;
        rawEntity.sign = sign;
        rawEntity.sign_type = sign_type;
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.validateAlipayPayment(rawEntity);
        final ErrorTipObserver<BalanceEntity> observer = new ErrorTipObserver<BalanceEntity>() {
            @Override
            public void onSuccess(BalanceEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 校验支付宝支付结果
    public void validateAlipayRecharge(String result, String sign_type, String sign, final ResultCallback<BalanceEntity> callback) {
        // Builds the same body as validateAlipayPayment but posts it to validateAlipayContract.
        // The two methods differ only in endpoint, so calling the wrong one sends a well-formed
        // body to the other check.
        AlipayValidateRawEntity rawEntity = new AlipayValidateRawEntity();
        rawEntity.result = result;
        rawEntity.sign = sign;
        rawEntity.sign_type = sign_type;
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.validateAlipayContract(rawEntity);
        final ErrorTipObserver<BalanceEntity> observer = new ErrorTipObserver<BalanceEntity>() {
            @Override
            public void onSuccess(BalanceEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 验证googleplay支付结果
    public void validateGooglePlayPurchase(String purchase_donationData, String purchase_donationSign, final ResultCallback<LoginTo> callback) {
        // The signature argument fills INAPP_DATA_SIGNATURE and the data argument fills
        // INAPP_PURCHASE_DATA. Swapping the two strings compiles but puts the data into the
        // signature field.
        GoogleplayValidateRawEntity googleplayValidateRawEntity = new GoogleplayValidateRawEntity();
        googleplayValidateRawEntity.INAPP_DATA_SIGNATURE = purchase_donationSign;
        googleplayValidateRawEntity.INAPP_PURCHASE_DATA = purchase_donationData;
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.validateGooglePlayPurchase(googleplayValidateRawEntity);
        final ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    public void restoreGooglePlayPurchase(String purchase_donationData, String purchase_donationSign, final ResultCallback<LoginTo> callback) {
        // Sends the same body as validateGooglePlayPurchase, but posts it to
        // validateGooglePlayPayment. The result is again a LoginTo.
        GoogleplayValidateRawEntity googleplayValidateRawEntity = new GoogleplayValidateRawEntity();
        googleplayValidateRawEntity.INAPP_DATA_SIGNATURE = purchase_donationSign;
        googleplayValidateRawEntity.INAPP_PURCHASE_DATA = purchase_donationData;
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.validateGooglePlayPayment(googleplayValidateRawEntity);
        final ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    // 兑换码、兑换
    public void redeemCode(String code, final ResultCallback<LoginTo> callback) {
        // The code is sent as given, with no trimming or empty check. A successful redemption
        // comes back as a LoginTo.
        RedeemRawEntity redeemRawEntity = new RedeemRawEntity();
        redeemRawEntity.code = code;
        AccountPaymentApi accountPaymentApi = apiClient.createService(AccountPaymentApi.class);
        Observable observable = accountPaymentApi.redeemCode(redeemRawEntity);
        final ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

}
