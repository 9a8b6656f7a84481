/*
 * Forwards each transaction log request to the TransactionLogsModelImpl made in createModel and
 * hands each success to the matching View method. Page and page size pass through unchanged. Every
 * onFailure body is empty, so the View is not told about failures.
 */
package com.garveto.jinyong.activity.myself.data.impl;

import com.garveto.jinyong.activity.myself.data.contract.TransactionLogsContract;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class TransactionLogsPresenterImpl extends
		BasePresenter<TransactionLogsContract.View, TransactionLogsContract.Model>
		implements TransactionLogsContract.Presenter {

	@Override
	public void getAccountPurchases(int page, int pageSize) {
		getModel().getAccountPurchases(page, pageSize,
				new ResultCallBack<TransactionListLogTo>() {

					@Override
					public void onSuccess(TransactionListLogTo data) {
						getView().getAccountPurchasesSuccess(data);
					}

					@Override
					public void onFailure(Throwable e, Boolean isNetworkError) {

					}
				});
	}

	@Override
	public void getAccountRecharges(int page, int pageSize) {
		// Recharges are paged the same way as purchases, with page and pageSize passed on as
		// given.
		getModel().getAccountRecharges(page, pageSize,
				new ResultCallBack<RechargeLogListTo>() {

					@Override
					public void onSuccess(RechargeLogListTo data) {
						getView().getAccountRechargesSuccess(data);
					}

					@Override
					public void onFailure(Throwable e, Boolean isNetworkError) {

					}
				});
	}

	@Override
	public void getLogs() {
		getModel().getLogs(new ResultCallBack<MyTransationLogTo>() {

			@Override
			public void onSuccess(MyTransationLogTo data) {
				// Delivers the whole MyTransationLogTo; this request takes no paging arguments.
				getView().getLogsSuccess(data);
			}

			@Override
			public void onFailure(Throwable e, Boolean isNetworkError) {

			}
		});
	}

    @Override
    public void sync() {
        getModel().sync(new ResultCallBack<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                // The sync result goes to View.sync rather than to a *Success method.
                getView().sync(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    @Override
	protected TransactionLogsContract.Model createModel() {
		return new TransactionLogsModelImpl();
	}
}
