/*
 * Groups the three interfaces of the recharge screen. The Presenter takes the screen's requests,
 * the Model runs each one and answers through a ResultCallBack, and the View receives the results.
 * RechargePresenterImpl links them by turning each successful Model result into one View call.
 * Failed requests never reach the View.
 */
package com.garveto.jinyong.activity.myself.pay.contract;

import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class RechargeContract {
    /**
     * Each method starts one request. The argument strings are passed through to the Model method
     * of the same role without change.
     */
    public interface Presenter extends IPresenter<View> {
        void generalProducts();

        void googleplayProducts();

        void alipayOrder(String productId);

        void weixinOrder(String productId);

        void alipayValidate(String orderNo, String result, String sign);

        void googleplayValidate(String orderNo, String token);

        void sync();

        void getRechargeTips(String channel);

        void getSubscriptionsTips(String channel);
    }

    public interface View extends IView {
        /**
         * Receives both the general and the Google Play product lists, because googleplayProducts
         * in RechargePresenterImpl also reports here.
         */
        void getGeneralProductsSuccess(RechargeProductsTo result);

        void getAlipayOrderSuccess(AlipayOrderInfoEntity result);

        void getWeixinOrderSuccess(WxOrder result);

        void alipayValidateSuccess(BalanceEntity result);

        /**
         * The sync and Google Play validation results both arrive as a LoginTo, but through
         * separate methods, so the View can tell them apart.
         */
        void syncSuccess(LoginTo result);

        void googleValidateSuccess(LoginTo loginTo);

        void getRechargeTipsSuccess(RechargeTipsTo recharge);

        void getSubscriptionsTipsSuccess(RechargeTipsTo rechargeTipsTo);

    }

    public interface Model extends IModel {
        void generalProducts(ResultCallBack<RechargeProductsTo> callBack);

        void googleProducts(ResultCallBack<RechargeProductsTo> callBack);

        void alipayOrder(String productId, ResultCallBack<AlipayOrderInfoEntity> callBack);

        void weixinOrder(String productId, ResultCallBack<WxOrder> callBack);

        /**
         * The third parameter receives the Presenter's third alipayValidate argument unchanged,
         * even though the two interfaces name it differently.
         */
        void alipayValidate(String orderNo, String result, String resultStatus, ResultCallBack<BalanceEntity> callBack);

        void googleplayValidate(String code, String resultData, ResultCallBack<LoginTo> callBack);

        void sync(ResultCallBack<LoginTo> callBack);

        void getRechargeTips(String channel, ResultCallBack<RechargeTipsTo> callBack);

        void getSubscriptionsTips(String channel, ResultCallBack<RechargeTipsTo> callBack);

    }
}
