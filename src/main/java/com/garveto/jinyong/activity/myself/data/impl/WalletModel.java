/*
 * Passes wallet requests straight to two repositories built in the constructor: recharge logs, the
 * transaction summary and the paged transaction list go to the record repository, and account info
 * goes to the user repository. Both repositories are given the inherited apiClient and the same
 * disposables from getDisposables.
 */
package com.garveto.jinyong.activity.myself.data.impl;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.garveto.jinyong.v3.repository.UserRecordRepository;

import contract.BalanceContract;

public class WalletModel extends BaseModel implements BalanceContract.Model {

    UserRecordRepository logRepository;
    UserRepository accountRepository;


    public WalletModel() {
        this.logRepository = new UserRecordRepository(apiClient, getDisposables());
        this.accountRepository = new UserRepository(apiClient, getDisposables());

    }

    @Override
    public void getRechargeLogs(int pageIndex, int pageSize, ResultCallback<RechargeLogListTo> callback) {
        logRepository.getRechargeLogs(pageIndex, pageSize, callback);
    }

    @Override
    public void getTransactionLog(ResultCallback<MyTransationLogTo> callback) {
        logRepository.getTransactionLog(callback);

    }

    @Override
    public void getTransactionList(int pageIndex, int pageSize, ResultCallback<TransactionListLogTo> resultCallback) {
        // Page index and size are passed through unchanged to getTransactions.
        logRepository.getTransactions(pageIndex, pageSize, resultCallback);
    }

    @Override
    public void getLoginInfo(ResultCallback<LoginTo> callback) {

        accountRepository.fetchUserInfo(callback);
    }

}
