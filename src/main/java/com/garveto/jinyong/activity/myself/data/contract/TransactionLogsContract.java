/*
 * Defines the View, Presenter and Model interfaces for the transaction log screen. Each Presenter
 * method has a Model counterpart that takes a ResultCallBack, and a success is handed to the
 * matching View method. Purchases and recharges are requested page by page.
 */
package com.garveto.jinyong.activity.myself.data.contract;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class TransactionLogsContract {
    public interface View extends IView{
        void getAccountPurchasesSuccess(TransactionListLogTo to);
        void getAccountRechargesSuccess(RechargeLogListTo to);
        void getLogsSuccess(MyTransationLogTo to);
        /**
         * Receives the LoginTo produced by the presenter's sync call.
         */
        void sync(LoginTo loginTo);
    }
    public interface Presenter extends IPresenter<View>{
        void getAccountPurchases(int page,int pageSize);
        void getAccountRecharges(int page,int pageSize);
        void getLogs();
        void sync();
    }

    public interface Model extends IModel{
        void getAccountPurchases(int page,int pageSize, ResultCallBack<TransactionListLogTo> callBack);
        void getAccountRecharges(int page,int pageSize,ResultCallBack<RechargeLogListTo> callBack);
        void getLogs(ResultCallBack<MyTransationLogTo> callBack);
        void sync(ResultCallBack<LoginTo> callBack);
    }
}
