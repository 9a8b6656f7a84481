/*
 * Recharge center screen: it lists purchasable recharge products in a grid, shows the user's
 * balance and a bottom tip, and opens the payment-way screen when a product is tapped. The
 * "payMethod" intent extra decides the mode; only 0 installs the product adapter, requests
 * products and tips, reloads products on pull-to-refresh and reacts to taps. The
 * PayWayPresenterImpl presenter sends the requests and answers through the PayView callbacks, of
 * which showProducts, showRechargeTip and showBalance are the only ones that update this screen.
 * The balance is reloaded on every onResume, so it refreshes after returning from a payment or the
 * recharge-code screen.
 */
package com.garveto.jinyong.activity.myself.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.pay.impl.PayWayPresenterImpl;
import com.garveto.jinyong.adapter.RechargeProductAdapter;
import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RechargeProductEntity;
import com.garveto.jinyong.entity.RechargeTipEntity;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.to.VipSubscriptionsTo;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.widget.GridViewNoScroll;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import contract.PayContract;

public class BaseRechargeCenterActivity extends BaseMVPActivity<PayContract.PayView,PayContract.PayPresenter>  implements PayContract.PayView, RechargeProductAdapter.RechargeClickListener {
    TextView rechargeCodeText;
    TextView balanceText;
    TextView titleText;
    TextView tipsText;
    GridViewNoScroll productGrid;
    SmartRefreshLayout refreshLayout;
    private RechargeProductAdapter adapter;
    /**
     * Holds the same product list handed to the adapter, so a grid position from onRechargeClick
     * maps straight to its entity.
     */
    List<RechargeProductEntity> products;
    /**
     * Read from the intent in initData; it defaults to 0 when the extra is absent.
     */
    private int payMethod;

    /**
     * 刷新余额
     */
    private void refreshBalance() {
        // Logged-out users see a fixed not-logged-in label and no balance request is sent;
        // otherwise the text is set later by the showBalance callback.
        if (!MyApplication.checkLogin(context)) {
            balanceText.setText("未登录");
            return;
        }
        getPresenter().loadBalance();
    }

    /**
     * 打开充值码页面
     */
    private void  openRechargeCode(){
        startActivity(new Intent(getApplicationContext(), RechargeCodeActivity.class));
    }

    /**打开支付方式页面*/
    private void openPayWay(RechargeProductEntity entity){
        // Hands over the product's id, price and descriptor as extras under the keys "productId",
        // "price" and "descriptor".
        Intent intent =new Intent(this,PayWayActivity.class);
        intent.putExtra("productId", entity.id);
        intent.putExtra("price", entity.getPrice());
        intent.putExtra("descriptor", entity.getDescriptor());
        startActivity(intent);
    }

    /**
     * 刷新设置
     */
    private void setupRefresh() {
        // Pull-to-refresh ends its animation 2000 ms after the pull, whether or not data has
        // arrived; if products come back sooner, showProducts ends it at that point.
        refreshLayout.setEnableLoadMore(false);//禁用上拉加载
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                //延迟2秒结束刷新动画
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout!=null){
                        refreshLayout.finishRefresh();
                        }
                    }
                },2000);
                // Only products are reloaded on a pull; tips are not requested again, and the
                // balance refreshes only in onResume.
                if (payMethod==0){
                    getPresenter().loadRechargeProducts();
                }
            }
        });
    }

    @Override
    public void onWxOrder(WxOrder wxOrder) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Created before any request is sent so that showProducts always has a list to clear.
        // productGrid must already be bound by initViews before the setAdapter call below.
        products = new ArrayList<>();
        payMethod = getIntent().getIntExtra("payMethod", 0);
        // For any payMethod other than 0, no adapter is set and no products or tips are requested.
        if (payMethod==0){
            adapter = new RechargeProductAdapter(this);
            adapter.setListener(this);
            productGrid.setAdapter(adapter);
            getPresenter().loadRechargeProducts();
            // The platform argument is the literal "android".
            getPresenter().loadRechargeTips("android");
        }
        //刷新控件绑定
        setupRefresh();
    }

    @Override
    public void showVipSubscriptions(VipSubscriptionsTo to) {

    }

    @Override
    public void onAlipayOrder(AlipayOrderInfoEntity entity) {

    }

    @Override
    public void showRechargeTip(RechargeTipsTo to) {
        List<RechargeTipEntity> entitys = to.tips;
        // The first tip whose position matches bottomPosition wins. If the list is null,
        // empty or has no match, the text stays unchanged.
        if(entitys !=null&&entitys.size()>0){
            for (RechargeTipEntity entity :to.tips){
                if (entity.position.equals(AppConstants.bottomPosition)){
                    tipsText.setText(entity.content);
                    break;
                }
            }
        }
    }

    /**
     * Taps do nothing when payMethod is not 0 or the user is not logged in; no login prompt is
     * shown from here.
     */
    @Override
    public void onRechargeClick(int position) {
        if (payMethod==0){
            if (MyApplication.checkLogin(this)) {
                openPayWay(products.get(position));
            }
        }
    }

    @Override
    public void showVipTips(RechargeTipsTo to) {

    }

    @Override
    public void initListeners() {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.title_recharge_center));
        rechargeCodeText.setVisibility(View.VISIBLE);
        rechargeCodeText.setText(getString(R.string.label_recharge_code));
        // The right-hand header text becomes the recharge-code link, which opens
        // RechargeCodeActivity.
        rechargeCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRechargeCode();
            }
        });
        //设置返回按钮逻辑
        enableBackButton();
    }

    @Override
    public void onLoginResult(LoginTo to) {

    }

    @Override
    public void initViews() {
        rechargeCodeText = findViewById(R.id.text_right);
        titleText = findViewById(R.id.text_left);
        balanceText = findViewById(R.id.tv_balance);
        productGrid = findViewById(R.id.recharge_center_listview);
        refreshLayout = findViewById(R.id.reflesh);
        tipsText = findViewById(R.id.tv_tips);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_recharge_center_v3;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBalance();
    }

    /**
     * 显示产品
     *
     * @param products
     */
    @Override
    public void showProducts(RechargeProductsTo products) {
        // Stops the pull animation as soon as the data arrives, before the 2000 ms timer fires.
        refreshLayout.finishRefresh();
        //请求返回的时候清空
        this.products.clear();
        List<RechargeProductEntity> productEntities = products.getProducts();
        this.products.addAll(productEntities);
        adapter.setProducts(productEntities);
    }
    @Override
    public void showBalanceEntity(BalanceEntity entity) {

    }

    @Override
    public void showEmptyProducts(RechargeProductsTo products) {

    }

    /**
     * 显示余额
     */
    @Override
    public void showBalance(LoginTo to) {
        // Builds the label as the balance string, a full-width colon, the raw balance value and
        // the currency string; for a balance of 120 it reads "<balance>：120<lang_money>".
        balanceText.setText(getString(R.string.balance) + "：" + to.balance +
                getString(R.string.lang_money));
    }

    @Override
    protected PayContract.PayPresenter createPresenter() {
        return new PayWayPresenterImpl();
    }

    @Override
    protected PayContract.PayView createView() {
        // The activity is its own PayView, so presenter callbacks land on the methods of this
        // class.
        return this;
    }

    @Override
    public void onLoginSuccess(LoginTo to) {

    }
}
