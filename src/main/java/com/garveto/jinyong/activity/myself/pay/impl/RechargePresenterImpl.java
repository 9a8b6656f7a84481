/*
 * Connects the recharge View to a RechargeModelImpl. Each Presenter method forwards its arguments
 * to the Model method of the same role. On success, the callback passes the result to the matching
 * View method. Only the two product loads show a loading indicator first and hide it on both
 * outcomes. alipayValidate hides it on failure only. All other failures are ignored, so the View
 * gets no call and no error or network flag.
 */
package com.garveto.jinyong.activity.myself.pay.impl;

import com.garveto.jinyong.activity.myself.pay.contract.RechargeContract;
import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class RechargePresenterImpl extends BasePresenter<RechargeContract.View, RechargeContract.Model> implements RechargeContract.Presenter {

    @Override
    protected RechargeContract.Model createModel() {
        // Returns a new RechargeModelImpl, whose two repositories share that model's composite
        // subscription.
        return new RechargeModelImpl();
    }

    @Override
    public void generalProducts() {
        // The indicator is shown before the request starts. Both callbacks hide it, so it cannot
        // stay visible after either success or failure.
        getView().showLoading();
        getModel().generalProducts(new ResultCallBack<RechargeProductsTo>() {
            @Override
            public void onSuccess(RechargeProductsTo result) {
                // The products are handed over before the indicator is hidden, so the View fills
                // its list while loading is still shown.
                getView().getGeneralProductsSuccess(result);
                getView().hideLoading();
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                // Only the indicator is hidden. The Throwable and isNetError are dropped, so the
                // View cannot show why loading failed.
                getView().hideLoading();
            }
        });
    }

    @Override
    public void googleplayProducts() {
        getView().showLoading();
        getModel().googleProducts(new ResultCallBack<RechargeProductsTo>() {
            @Override
            public void onSuccess(RechargeProductsTo result) {
                // This reuses the general-products View method. For example, a Google Play list
                // and a general list arrive through the same call, so the View must know which
                // request it made.
                getView().getGeneralProductsSuccess(result);
                getView().hideLoading();
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void alipayOrder(String productId) {
        // No loading indicator is used here. On failure nothing is called, so a View waiting for
        // getAlipayOrderSuccess hears nothing more.
        getModel().alipayOrder(productId,new ResultCallBack<AlipayOrderInfoEntity>() {

            @Override
            public void onSuccess(AlipayOrderInfoEntity result) {
                getView().getAlipayOrderSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
            }
        });
    }

    @Override
    public void weixinOrder(String productId) {
        // Works like alipayOrder but for the WeChat order: success goes to getWeixinOrderSuccess
        // and failure is silent.
        getModel().weixinOrder(productId,new ResultCallBack<WxOrder>() {
            @Override
            public void onSuccess(WxOrder result) {
                getView().getWeixinOrderSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
            }
        });
    }

    @Override
    public void alipayValidate(String orderNo, String result, String resultStatus) {
        // The third argument reaches the Model as resultStatus.
        getModel().alipayValidate(orderNo,result,resultStatus,new ResultCallBack<BalanceEntity>() {
            @Override
            public void onSuccess(BalanceEntity result) {
                getView().alipayValidateSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                // This method never shows the indicator. It only hides it on failure, which clears
                // one the View may have shown itself; after success, hiding is left to the View.
                getView().hideLoading();
            }
        });
    }

    @Override
    public void googleplayValidate(String orderNo, String token) {
        // On success the LoginTo goes to googleValidateSuccess. On failure the View gets no call.
        getModel().googleplayValidate(orderNo,token,new ResultCallBack<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().googleValidateSuccess(loginTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
            }
        });
    }

    @Override
    public void sync() {
        // Takes no arguments. The LoginTo returned by MeRepository goes to syncSuccess, and
        // failures are dropped.
        getModel().sync(new ResultCallBack<LoginTo>() {
            @Override
            public void onSuccess(LoginTo result) {
                getView().syncSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
            }
        });
    }

    @Override
    public void getRechargeTips(String channel) {
        // The channel is passed through as given. Only success reaches the View, through
        // getRechargeTipsSuccess.
        getModel().getRechargeTips(channel, new ResultCallBack<RechargeTipsTo>() {
            @Override
            public void onSuccess(RechargeTipsTo result) {
                getView().getRechargeTipsSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
            }
        });
    }

    @Override
    public void getSubscriptionsTips(String channel) {
        // This works like getRechargeTips but asks for subscription tips and reports through
        // getSubscriptionsTipsSuccess.
        getModel().getSubscriptionsTips(channel, new ResultCallBack<RechargeTipsTo>() {
            @Override
            public void onSuccess(RechargeTipsTo result) {
                getView().getSubscriptionsTipsSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
            }
        });
    }

}
