/*
 * Declares the model, view and presenter interfaces of the balance screen. Each presenter load
 * method has a model method with the same arguments plus a ResultCallback, and a view show method
 * that takes that callback's result type.
 */
package contract;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * Balance screen and its logs: the account info with the balance, the latest purchases and
 * recharges together, and the paged purchase and recharge lists.
 */
public class BalanceContract {

    /**
     * Also a DisposableProvider, alongside its four requests.
     */
    public interface Model extends DisposableProvider {

        void getRechargeLogs(int pageIndex, int pageSize, ResultCallback<RechargeLogListTo> callback);

        /**
         * Takes no paging arguments, unlike getTransactionList, and yields one MyTransationLogTo.
         */
        void getTransactionLog(ResultCallback<MyTransationLogTo> callback);

        void getTransactionList(int pageIndex, int pageSize, ResultCallback<TransactionListLogTo> callback);

        void getLoginInfo(ResultCallback<LoginTo> callback);
    }

    public interface BalanceView extends MvpView {

        void showRechargeLogs(RechargeLogListTo to);

        void showTransactionLog(MyTransationLogTo to);

        void showTransactionList(TransactionListLogTo to);

        void showLoginInfo(LoginTo to);
    }

    public interface BalancePresenter extends Presenter<BalanceView> {

        /**
         * The first argument is named page here but pageIndex on the model.
         */
        void loadRechargeLogs(int page, int pageSize);

        void loadTransactionLog();

        void loadTransactionList(int pageIndex, int pageSize);

        void loadLoginInfo();
    }
}
