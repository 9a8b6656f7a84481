/*
 * Lists recharge products and subscriptions, creates Alipay and WeChat (weixin in code) orders,
 * submits payment results to validation endpoints, redeems codes and buys items, all through
 * TradeService proxies made by the injected RetrofitFactory. Every method follows one sequence:
 * fill a request body where one is needed, build the Observable, wrap the callback in a
 * ResultTipObserver that forwards onSuccess and onFailure unchanged, add that observer to the
 * shared CompositeDisposable and start it with RetrofitFactory.executeTipsResult. The class keeps
 * no state beyond the two injected objects, so calls are independent and their results may arrive
 * in any order. Disposing the composite is left to the caller.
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
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.TradeService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

public class TradeRepository {

    /**
     * A new TradeService proxy is created on every call; nothing is cached between calls.
     */
    RetrofitFactory netData;
    /**
     * Each observer is added before its request starts, so disposing this composite stops any
     * pending trade call, and an observer added after disposal is disposed immediately.
     */
    CompositeDisposable mCompositeSubscription;

    public TradeRepository(RetrofitFactory retrofitFactory, CompositeDisposable compositeDisposable) {
        this.netData = retrofitFactory;
        this.mCompositeSubscription = compositeDisposable;
    }

    /**
     * Takes no arguments and returns the product list as RechargeProductsTo.
     */
    public void generalProducts(final ResultCallBack<RechargeProductsTo> callBack) {
        Observable<Response<RechargeProductsTo>> observable = netData.createService(TradeService.class).generalProducts();

        // Both outcomes pass through unchanged; callBack is used without a null check, so a null
        // callback throws only when the response or failure arrives, not when this method is
        // called.
        ResultTipObserver<RechargeProductsTo> observer = new ResultTipObserver<RechargeProductsTo>() {
            @Override
            public void onSuccess(RechargeProductsTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Same result type as generalProducts, read from the googleplayProducts endpoint, so one
     * handler can serve both lists.
     */
    public void googleProducts(final ResultCallBack<RechargeProductsTo> callBack) {
        Observable<Response<RechargeProductsTo>> observable = netData.createService(TradeService.class).googleplayProducts();

        ResultTipObserver<RechargeProductsTo> observer = new ResultTipObserver<RechargeProductsTo>() {
            @Override
            public void onSuccess(RechargeProductsTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * product_id travels as a String in RechargeProductRawEntity; the Dianming order methods take
     * an int and use OrderDianmingRawEntity instead.
     */
    public void alipayOrder(String product_id, final ResultCallBack<AlipayOrderInfoEntity> callBack) {
        RechargeProductRawEntity rawEntity = new RechargeProductRawEntity();
        rawEntity.product_id = product_id;
        Observable<Response<AlipayOrderInfoEntity>> observable = netData.createService(TradeService.class).alipayOrder(rawEntity);
        ResultTipObserver<AlipayOrderInfoEntity> observer = new ResultTipObserver<AlipayOrderInfoEntity>() {
            @Override
            public void onSuccess(AlipayOrderInfoEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Shares the RechargeProductRawEntity body with alipayOrder; only the endpoint and the WxOrder
     * result differ.
     */
    public void weixinOrder(String product_id, final ResultCallBack<WxOrder> callBack) {
        RechargeProductRawEntity rawEntity = new RechargeProductRawEntity();
        rawEntity.product_id = product_id;
        Observable<Response<WxOrder>> observable = netData.createService(TradeService.class).weixinOrder(rawEntity);
        ResultTipObserver<WxOrder> observer = new ResultTipObserver<WxOrder>() {
            @Override
            public void onSuccess(WxOrder data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Parameters arrive in the order result, sign_type, sign and are copied into the body by field
     * name, so callers must keep sign_type and sign in that order or the values go under the wrong
     * keys.
     */
    public void alipayValidate(String result, String sign_type, String sign, final ResultCallBack<BalanceEntity> callBack) {
        AlipayValidateRawEntity rawEntity = new AlipayValidateRawEntity();
        rawEntity.result = result;
        rawEntity.sign = sign;
        rawEntity.sign_type = sign_type;
        Observable<Response<BalanceEntity>> observable = netData.createService(TradeService.class).alipayValidate(rawEntity);
        ResultTipObserver<BalanceEntity> observer = new ResultTipObserver<BalanceEntity>() {
            @Override
            public void onSuccess(BalanceEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * purchaseData goes to INAPP_PURCHASE_DATA and dataSignature to INAPP_DATA_SIGNATURE; the
     * reply is a LoginTo rather than the BalanceEntity that alipayValidate returns.
     */
    public void googleplayValidate(String purchaseData, String dataSignature, final ResultCallBack<LoginTo> callBack) {
        GoogleplayValidateRawEntity rawEntity = new GoogleplayValidateRawEntity();
        rawEntity.INAPP_DATA_SIGNATURE = dataSignature;
        rawEntity.INAPP_PURCHASE_DATA = purchaseData;
        Observable<Response<LoginTo>> observable = netData.createService(TradeService.class).googleplayValidate(rawEntity);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Builds exactly the same body as alipayValidate but posts it to the alipayValidateDianming
     * endpoint, so both must change together if the body gains fields.
     */
    public void alipayValidateDianming(String result, String sign_type, String sign, final ResultCallBack<BalanceEntity> callBack) {
        AlipayValidateRawEntity rawEntity = new AlipayValidateRawEntity();
        rawEntity.result = result;
        rawEntity.sign = sign;
        rawEntity.sign_type = sign_type;
        Observable<Response<BalanceEntity>> observable = netData.createService(TradeService.class).alipayValidateDianming(rawEntity);
        ResultTipObserver<BalanceEntity> observer = new ResultTipObserver<BalanceEntity>() {
            @Override
            public void onSuccess(BalanceEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };

        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }


    /**
     * product_id is an int here and pay_type is fixed to "alipay"; weixinOrderDianming sends the
     * same body type with "weixin", and the result types differ.
     */
    public void alipayOrderDianming(int product_id, final ResultCallBack<AlipayOrderInfoEntity> callBack) {
        OrderDianmingRawEntity rawEntity = new OrderDianmingRawEntity();
        rawEntity.product_id = product_id;
        rawEntity.pay_type = "alipay";
        Observable<Response<AlipayOrderInfoEntity>> observable = netData.createService(TradeService.class).alipayOrderDianming(rawEntity);
        ResultTipObserver<AlipayOrderInfoEntity> observer = new ResultTipObserver<AlipayOrderInfoEntity>() {
            @Override
            public void onSuccess(AlipayOrderInfoEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Differs from alipayOrderDianming only in the "weixin" pay_type, the service method and the
     * WxOrder result.
     */
    public void weixinOrderDianming(int product_id, final ResultCallBack<WxOrder> callBack) {
        OrderDianmingRawEntity rawEntity = new OrderDianmingRawEntity();
        rawEntity.product_id = product_id;
        rawEntity.pay_type = "weixin";
        Observable<Response<WxOrder>> observable = netData.createService(TradeService.class).weixinOrderDianming(rawEntity);
        ResultTipObserver<WxOrder> observer = new ResultTipObserver<WxOrder>() {
            @Override
            public void onSuccess(WxOrder data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * The category "dianming" is a fixed argument to the service; callers cannot choose another
     * category through this method.
     */
    public void DMProducts(final ResultCallBack<DMProducts> callBack) {
        Observable<Response<DMProducts>> observable = netData.createService(TradeService.class).DMProducts("dianming");
        ResultTipObserver<DMProducts> observer = new ResultTipObserver<DMProducts>() {
            @Override
            public void onSuccess(DMProducts data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * A parameterless query whose answer comes back as DmSubscriptionStatus.
     */
    public void dmSubscription_status(final ResultCallBack<DmSubscriptionStatus> callBack) {
        Observable<Response<DmSubscriptionStatus>> observable = netData.createService(TradeService.class).dmSubscription_status();
        ResultTipObserver<DmSubscriptionStatus> observer = new ResultTipObserver<DmSubscriptionStatus>() {
            @Override
            public void onSuccess(DmSubscriptionStatus data) {
                callBack.onSuccess(data);

            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * The code is sent alone in RedeemRawEntity; the reply is a LoginTo, the same type
     * googleplayValidate returns.
     */
    public void redeem(String code, final ResultCallBack<LoginTo> callBack) {
        RedeemRawEntity rawEntity = new RedeemRawEntity();
        rawEntity.code = code;
        Observable<Response<LoginTo>> observable = netData.createService(TradeService.class).redeem(rawEntity);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * getGoogleSubscriptions returns the same VipSubscriptionsTo type from a separate endpoint.
     */
    public void getSubscriptions(final ResultCallBack<VipSubscriptionsTo> callback) {
        Observable<Response<VipSubscriptionsTo>> observable = netData.createService(TradeService.class).getSubscriptions();
        ResultTipObserver<VipSubscriptionsTo> observer = new ResultTipObserver<VipSubscriptionsTo>() {
            @Override
            public void onSuccess(VipSubscriptionsTo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    public void getGoogleSubscriptions(final ResultCallBack<VipSubscriptionsTo> callback) {
        Observable<Response<VipSubscriptionsTo>> observable = netData.createService(TradeService.class).getGoogleSubscriptions();
        ResultTipObserver<VipSubscriptionsTo> observer = new ResultTipObserver<VipSubscriptionsTo>() {
            @Override
            public void onSuccess(VipSubscriptionsTo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * product_id and product_type are copied into ProductBuyRawIdStringEntity without checks; the
     * reply is a BuySuccessTo.
     */
    public void buy(String product_id, String product_type, final ResultCallBack<BuySuccessTo> callback) {
        ProductBuyRawIdStringEntity rawEntity = new ProductBuyRawIdStringEntity();
        rawEntity.product_id = product_id;
        rawEntity.product_type = product_type;
        Observable<Response<BuySuccessTo>> observable = netData.createService(TradeService.class).buy(rawEntity);
        ResultTipObserver<BuySuccessTo> observer = new ResultTipObserver<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * book_id goes straight to the service; getSubscriptionsTips takes the same argument and
     * returns the same RechargeTipsTo from another endpoint.
     */
    public void getRechargeTips(String book_id, final ResultCallBack<RechargeTipsTo> callback) {
        Observable<Response<RechargeTipsTo>> observable = netData.createService(TradeService.class).getRechargeTips(book_id);
        ResultTipObserver<RechargeTipsTo> observer = new ResultTipObserver<RechargeTipsTo>() {
            @Override
            public void onSuccess(RechargeTipsTo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Same shape as getRechargeTips, sent to the getSubscriptionsTips endpoint.
     */
    public void getSubscriptionsTips(String book_id, final ResultCallBack<RechargeTipsTo> callback) {
        Observable<Response<RechargeTipsTo>> observable = netData.createService(TradeService.class).getSubscriptionsTips(book_id);
        ResultTipObserver<RechargeTipsTo> observer = new ResultTipObserver<RechargeTipsTo>() {
            @Override
            public void onSuccess(RechargeTipsTo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }
}
