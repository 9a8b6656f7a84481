package contract;

import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.to.VipSubscriptionsTo;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;

/**
 * Recharge center and pay screen: balance, recharge products and tips, Alipay and WeChat orders
 * and the confirmation of an Alipay result. Results arrive on the PayView.
 */
public class PayContract {

    public interface PayView extends MvpView {

        void showBalance(LoginTo to);

        void onLoginResult(LoginTo to);

        void onLoginSuccess(LoginTo to);

        void showProducts(RechargeProductsTo products);

        void showEmptyProducts(RechargeProductsTo products);

        void showRechargeTip(RechargeTipsTo to);

        void showVipTips(RechargeTipsTo to);

        void showVipSubscriptions(VipSubscriptionsTo to);

        void onAlipayOrder(AlipayOrderInfoEntity entity);

        void onWxOrder(WxOrder wxOrder);

        /**
         * The balance after a confirmed Alipay payment.
         */
        void showBalanceEntity(BalanceEntity entity);
    }

    public interface PayPresenter extends Presenter<PayView> {

        void loadBalance();

        void loadRechargeProducts();

        /**
         * @param platform "android" for this platform's tips
         */
        void loadRechargeTips(String platform);

        void createAlipayOrder(String productId);

        void createWxOrder(String productId);

        void confirmAlipayResult(String result, String signType, String sign);
    }
}
