/*
 * Each load or order method makes one repository call and, on success, passes the answer unchanged
 * to one view method; the failure callbacks are empty. The repository fields stay null until
 * createModel runs, so it must come before any other call. Answers arrive later, so several
 * requests can be in flight at once.
 */
package com.garveto.jinyong.activity.myself.pay.impl;

import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.PaymentRepository;
import com.garveto.jinyong.v3.repository.UserRepository;

import contract.PayContract;

/**
 * Recharge center and pay screen presenter: the balance from the account sync, the recharge
 * products and tips, the Alipay and WeChat orders and the Alipay result check, each answered on
 * the view. Failures reach the view only through the repositories' error tips.
 */
public class PayWayPresenterImpl extends BasePresenter<PayContract.PayView, BaseModel> implements PayContract.PayPresenter {

    /**
     * Assigned only in createModel; a load call made before that would throw NullPointerException.
     */
    private PaymentRepository paymentRepository;
    private UserRepository userRepository;

    /**
     * The model only holds the disposables that detach disposes; both repositories share them.
     */
    @Override
    protected BaseModel createModel() {
        // An empty anonymous subclass is enough, because the presenter needs nothing from the
        // model but its disposables.
        BaseModel model = new BaseModel() {
        };
        paymentRepository = new PaymentRepository(ApiClient.getInstance(), model.getDisposables());
        userRepository = new UserRepository(ApiClient.getInstance(), model.getDisposables());
        return model;
    }

    @Override
    public void loadBalance() {
        userRepository.fetchUserInfo(new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                // The whole LoginTo from the account sync goes to the view; no field of it is read
                // here.
                getView().showBalance(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }
        });
    }

    @Override
    public void loadRechargeProducts() {
        paymentRepository.getRechargeProducts(new ResultCallback<RechargeProductsTo>() {
            @Override
            public void onSuccess(RechargeProductsTo data) {
                // A null list and an empty list both take the empty branch, which still gets the
                // whole response. Only a list with at least one product goes to showProducts.
                if (data.getProducts() == null || data.getProducts().isEmpty()) {
                    getView().showEmptyProducts(data);
                } else {
                    getView().showProducts(data);
                }
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }
        });
    }

    @Override
    public void loadRechargeTips(String platform) {
        // Each call shows its own answer, so two calls with different platforms leave whichever
        // reply arrives last on screen.
        paymentRepository.getRechargeTips(platform, new ResultCallback<RechargeTipsTo>() {
            @Override
            public void onSuccess(RechargeTipsTo data) {
                getView().showRechargeTip(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }
        });
    }

    @Override
    public void createAlipayOrder(String productId) {
        // The order is not kept here, so the later result check takes result, signType and sign
        // from its caller, not from this order.
        paymentRepository.createAlipayOrder(productId, new ResultCallback<AlipayOrderInfoEntity>() {
            @Override
            public void onSuccess(AlipayOrderInfoEntity data) {
                getView().onAlipayOrder(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }
        });
    }

    @Override
    public void createWxOrder(String productId) {
        paymentRepository.createWeixinOrder(productId, new ResultCallback<WxOrder>() {
            @Override
            public void onSuccess(WxOrder data) {
                getView().onWxOrder(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }
        });
    }

    @Override
    public void confirmAlipayResult(String result, String signType, String sign) {
        // The three strings go to the server as received; the BalanceEntity it answers with is
        // shown apart from the LoginTo that loadBalance shows.
        paymentRepository.validateAlipayPayment(result, signType, sign, new ResultCallback<BalanceEntity>() {
            @Override
            public void onSuccess(BalanceEntity data) {
                getView().showBalanceEntity(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }
        });
    }
}
