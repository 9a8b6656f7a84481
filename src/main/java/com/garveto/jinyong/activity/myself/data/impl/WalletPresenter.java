/*
 * Connects the balance view to a WalletModel: each load method passes its arguments to the model
 * and, on success, hands the returned object to the view method that displays it. Every onFailure
 * body is empty, so this presenter does nothing when a request fails and the view keeps its
 * previous content. Page index and size go to the model as given, with no checks here.
 */
package com.garveto.jinyong.activity.myself.data.impl;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import contract.BalanceContract;

public class WalletPresenter extends BasePresenter<BalanceContract.BalanceView, BalanceContract.Model>
        implements BalanceContract.BalancePresenter {

    @Override
    public void loadRechargeLogs(int page, int pageSize) {
        // The page number is passed on unchanged, so any paging rule is applied by the repository
        // behind the model.
        getModel().getRechargeLogs(page, pageSize, new ResultCallback<RechargeLogListTo>() {
            @Override
            public void onSuccess(RechargeLogListTo rechargeLogListLogTo) {
                getView().showRechargeLogs(rechargeLogListLogTo);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {}
        });
    }

    @Override
    public void loadTransactionLog() {
        getModel().getTransactionLog(new ResultCallback<MyTransationLogTo>() {
            @Override
            public void onSuccess(MyTransationLogTo myTransationLogTo) {
                getView().showTransactionLog(myTransationLogTo);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {}
        });
    }

    @Override
    public void loadLoginInfo() {
        // The model fetches this through the user repository, unlike the three log requests, which
        // go through the record repository.
        getModel().getLoginInfo(new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginInfo) {
                getView().showLoginInfo(loginInfo);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {}
        });
    }

    @Override
    public void loadTransactionList(int pageIndex, int pageSize) {
        getModel().getTransactionList(pageIndex, pageSize, new ResultCallback<TransactionListLogTo>() {
            @Override
            public void onSuccess(TransactionListLogTo transactionListLogTo) {
                getView().showTransactionList(transactionListLogTo);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {}
        });
    }

    @Override
    protected BalanceContract.Model createModel() {
        // Each presenter builds its own WalletModel, and with it its own pair of repositories.
        return new WalletModel();
    }
}
