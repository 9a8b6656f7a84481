/*
 * Implements the recharge Model by handing each call, with its callback unchanged, to one of two
 * repositories. MeRepository handles only sync, and TradeRepository handles all other calls. Both
 * repositories are built from the netData and composite subscription inherited from BaseModel.
 * Results and errors therefore come back only through whatever the repository does with the
 * callback; this class adds no logic of its own.
 */
package com.garveto.jinyong.activity.myself.pay.impl;

import com.garveto.jinyong.activity.myself.pay.contract.RechargeContract;
import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.MeRepository;
import com.garveto.jinyong.v3.repository.TradeRepository;

public class RechargeModelImpl extends BaseModel implements RechargeContract.Model {

    /**
     * Field initialisers run after the BaseModel constructor returns, so netData and
     * getCompositeSubscription() must already be usable by then. Both repositories receive the
     * same subscription object returned here, which ties all their requests to one model instance.
     */
    TradeRepository tradeRepository =new TradeRepository(netData,getCompositeSubscription());
    MeRepository meRepository=new MeRepository(netData,getCompositeSubscription());
    @Override
    public void generalProducts(ResultCallBack<RechargeProductsTo> callBack) {
        tradeRepository.generalProducts(callBack);

    }

    @Override
    public void googleProducts(ResultCallBack<RechargeProductsTo> callBack) {
        tradeRepository.googleProducts(callBack);
    }

    @Override
    public void alipayOrder(String productId, ResultCallBack<AlipayOrderInfoEntity> callBack) {
        tradeRepository.alipayOrder(productId,callBack);
    }

    @Override
    public void weixinOrder(String productId, ResultCallBack<WxOrder> callBack) {
        tradeRepository.weixinOrder(productId,callBack);
    }

    @Override
    public void alipayValidate(String orderNo, String result, String resultStatus, ResultCallBack<BalanceEntity> callBack) {
        // resultStatus holds the value the Presenter calls sign.
        tradeRepository.alipayValidate(orderNo,result,resultStatus,callBack);
    }

    @Override
    public void googleplayValidate(String orderNo, String token, ResultCallBack<LoginTo> callBack) {
        tradeRepository.googleplayValidate(orderNo,token,callBack);
    }

    @Override
    public void sync(ResultCallBack<LoginTo> callBack) {
        // This is the only call routed to MeRepository rather than TradeRepository.
        meRepository.sync(callBack);
    }

    @Override
    public void getRechargeTips(String channel, ResultCallBack<RechargeTipsTo> tipsToResultCallBack) {
        tradeRepository.getRechargeTips(channel,tipsToResultCallBack);
    }

    @Override
    public void getSubscriptionsTips(String channel, ResultCallBack<RechargeTipsTo> callBack) {
        tradeRepository.getSubscriptionsTips(channel,callBack);
    }

}
