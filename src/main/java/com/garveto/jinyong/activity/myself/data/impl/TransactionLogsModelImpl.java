/*
 * Serves the transaction log model by handing each call, with its callback, to one of two
 * repositories built from the inherited netData and composite subscription. Purchases, recharges
 * and logs go to MyDataRespository, and sync goes to MeRepository's syncTips.
 */
package com.garveto.jinyong.activity.myself.data.impl;

import com.garveto.jinyong.activity.myself.data.contract.TransactionLogsContract;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.MeRepository;
import com.garveto.jinyong.v3.repository.MyDataRespository;

public class TransactionLogsModelImpl extends BaseModel implements
		TransactionLogsContract.Model {

	/**
	 * Both repositories are built in field initialisers from the same netData and the same
	 * composite subscription.
	 */
	MyDataRespository myDataRespository = new MyDataRespository(netData, getCompositeSubscription());
    MeRepository meRepository=new MeRepository(netData,getCompositeSubscription());

	@Override
	public void getAccountPurchases(int page, int pageSize,
			ResultCallBack<TransactionListLogTo> callBack) {
		myDataRespository.getAccountPurchases(page, pageSize, callBack);
	}

	@Override
	public void getAccountRecharges(int page, int pageSize,
									ResultCallBack<RechargeLogListTo> callBack) {
		myDataRespository.getAccountRecharges(page, pageSize, callBack);
    }

	@Override
	public void getLogs(ResultCallBack<MyTransationLogTo> callBack) {
		myDataRespository.getLogs(callBack);
    }

    @Override
    public void sync(ResultCallBack<LoginTo> tResultCallBack) {
        // The sync request is answered by the repository's syncTips method.
        meRepository.syncTips(tResultCallBack);
    }
}
