/*
 * Checkout screen that lets a logged-in user pay for one product, passed in by intent extras, with
 * either Alipay or WeChat Pay. Pressing next asks the presenter to create an order, and the
 * presenter calls back onAlipayOrder or onWxOrder. An Alipay order runs the SDK on a background
 * task, then sends the signed result to the presenter for server confirmation, which ends in
 * showBalanceEntity. A WeChat order hands a PayReq to the WeChat app, whose outcome comes back
 * through a broadcast caught by WxPayResultReceiver. The last chosen method is kept per username
 * in preferences and preselected on the next visit.
 */
package com.garveto.jinyong.activity.myself.pay;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.pay.impl.PayWayPresenterImpl;
import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.eventBusEvent.RefreshEvent;
import com.garveto.jinyong.eventBusEvent.VolumeEvent;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.helper.PriceFormatter;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.to.VipSubscriptionsTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信/支付宝支付页面
 */

public class PayWayActivity extends BaseMVPActivity<contract.PayContract.PayView, contract.PayContract.PayPresenter>
        implements contract.PayContract.PayView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    TextView orderDetailView;
    TextView orderPriceView;
    Button nextButton;
    CheckBox alipayCheck;
    CheckBox wxCheck;
    LinearLayout wxLayout;
    LinearLayout alipayLayout;

    /**
     * Read once from the launching intent in initData; the order buttons do nothing while it is
     * null.
     */
    String productId;
    /**
     * Stored choice for the current user, or the literal string "null" when none is stored or
     * nobody is logged in; showBalanceEntity relies on that sentinel to pick put or update.
     */
    String payMethod;
    double price;
    String descriptor;//购买的产品描述
    String detail;
    /**
     * Overwritten only by a WeChat order that carries a trade number, so an order without one
     * keeps the earlier value.
     */
    private String outTradeNo;
    private ProgressDialog confirmDialog = null;
    private ProgressDialog loadingDialog = null;
    private ProgressDialog progressDialog = null;

    /**
     * Receives the WeChat outcome relayed as a "com.jyts.weixinpay" broadcast; it is registered in
     * initData and unregistered in onDestroy.
     */
    class WxPayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 3, so only an explicit 0 counts as success; any other code
            // leaves the screen open for another try.
            int wxResultCode = intent.getIntExtra("resultCode", 3);
            LogUtils.log("---", "WxPayResultBroadcastReceive" + wxResultCode);
            if (wxResultCode == 0) {
                // 微信支付成功 打开优惠券
                Navigator.openTmallCoupon(PayWayActivity.this.context, "paid", -1, productId);
                finish();
            }
        }
    }

    private IWXAPI wxApi;
    private WxPayResultReceiver wxResultReceiver;

    /**
     * The decor flags let content lay out beneath the status bar, and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the transparent color set below take effect.
     */
    private void setTransparentStatusBar() {//使状态栏透明
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Takes the signed order string from the server and drives the Alipay SDK, then starts
     * server-side confirmation if the SDK reply has the expected shape.
     */
    private void payWithAlipay(String order_info) {
        final String orderInfo = order_info;

        AsyncTask<String, Void, String> alipayTask = new AsyncTask<String, Void, String>() {
            // PayTask.pay blocks until the user leaves the Alipay flow, so it runs off the main
            // thread; the boolean asks the SDK to show its own loading view.
            @Override
            protected String doInBackground(String... params) {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayWayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(params[0], true);

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    // 解析返回结果
                    String patternStr = "result=\\{(.*?)&sign_type=(.*?)&sign=(.*?)\\}";
                    Pattern pattern = Pattern.compile(patternStr);
                    Matcher matcher = pattern.matcher(result);
                    // A reply that does not match, for example when the user cancels, shows
                    // nothing and leaves the screen as it is.
                    if (matcher.find()) {
                        String resultStr = matcher.group(1).replaceAll("\"", "\\\"");
                        String signTypeStr = matcher.group(2).replaceAll("\"", "\\\"");
                        String signStr = matcher.group(3).replaceAll("\"", "\\\"");

                        // confirmDialog must be set here before showBalanceEntity runs, because
                        // that method dismisses it without a null check.
                        confirmDialog = new ProgressDialog(PayWayActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);

                        confirmDialog.setTitle(R.string.dialog_title);
                        confirmDialog.setMessage(getString(R.string.progress_confirming));
                        confirmDialog.show();

                        getPresenter().confirmAlipayResult(resultStr, signTypeStr, signStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        alipayTask.execute(orderInfo);
    }

    /**
     * Passing 0 as the enter animation and dialog_exit as the exit animation makes the screen
     * slide out the same way it slid in.
     */
    public void closeWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    /**
     * Called by the presenter with a server-signed prepay order; it closes the loading dialog
     * opened in onClick, then passes every field unchanged into a PayReq for the WeChat app.
     */
    @Override
    public void onWxOrder(WxOrder data) {
        try {
            loadingDialog.dismiss();
            // The app id comes from the order rather than a constant, so the API is created and
            // registered again for each order.
            wxApi = WXAPIFactory.createWXAPI(this, data.getAppid(), false);
            wxApi.registerApp(data.getAppid());
            PayReq request = new PayReq();
            if (data.getOut_trade_no() != null) {
                this.outTradeNo = data.getOut_trade_no();
            }
            request.appId = data.getAppid();
            request.partnerId = data.getPartnerid();
            request.prepayId = data.getPrepayid();
            request.nonceStr = data.getNoncestr();
            request.timeStamp = data.getTimestamp();
            request.packageValue = data.getPackageX();
            request.sign = data.getSign();
            wxApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//微信支付结果页面通过广播返回

    /**
     * Runs after initViews, which the view fields below depend on.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        productId = getIntent().getStringExtra("productId");
        descriptor = getIntent().getStringExtra("descriptor");
        detail = getIntent().getStringExtra("detail");
        price = getIntent().getDoubleExtra("price", 0);

        wxResultReceiver = new WxPayResultReceiver();
        IntentFilter wxFilter = new IntentFilter();
        wxFilter.addAction("com.jyts.weixinpay");
        // From API 33 registration takes an export flag; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxResultReceiver, wxFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxResultReceiver, wxFilter);
        }


        // A detail string selects the formatted price; otherwise the raw double is concatenated,
        // so 12.5 shows as "12.5元" and 12 as "12.0元".
        if (detail != null) {
            orderDetailView.setText(detail);
            LogUtils.log("=====", "" + price);
            orderPriceView.setText(PriceFormatter.formatPrice(price) + "元");
        } else {
            orderDetailView.setText(descriptor);
            orderPriceView.setText(price + "元");
        }

        nextButton.setOnClickListener(this);

        // When no token exists, the check also opens the login dialog, and the method falls back
        // to the "null" sentinel.
        if (checkUserLoggedIn()) {
            payMethod = PreferenceHelper.getInstance(this).getString(MyApplication.currentLoginTo().username, "null");
        } else {
            payMethod = "null";
        }

        // Only "WX" preselects WeChat; "ALIPAY", "null" and any other stored value preselect
        // Alipay.
        if (payMethod.equals("ALIPAY")) {
            wxCheck.setChecked(false);
            alipayCheck.setChecked(true);
        } else if (payMethod.equals("WX")) {
            wxCheck.setChecked(true);
            alipayCheck.setChecked(false);
        } else {
            wxCheck.setChecked(false);
            alipayCheck.setChecked(true);
        }

        // Listeners are attached only after the initial setChecked calls, so those calls do not
        // run onCheckedChanged.
        alipayCheck.setOnCheckedChangeListener(this);
        wxCheck.setOnCheckedChangeListener(this);

        wxLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
    }

    @Override
    protected contract.PayContract.PayView createView() {
        return this;
    }

    @Override
    public void showVipSubscriptions(VipSubscriptionsTo data) {

    }

    /**
     * The presenter's answer to createAlipayOrder; it starts the SDK flow with the server's order
     * string.
     */
    @Override
    public void onAlipayOrder(AlipayOrderInfoEntity data) {
        payWithAlipay(data.order_info);
    }

    @Override
    public void showRechargeTip(RechargeTipsTo data) {

    }

    @Override
    public void showVipTips(RechargeTipsTo data) {

    }

    /**
     * Final step of a confirmed Alipay payment; it saves Alipay as the user's method, ends the
     * confirm dialog and tells the rest of the app to refresh.
     */
    @Override
    public void showBalanceEntity(BalanceEntity data) {
        // The "null" sentinel means no entry exists yet for this username, so the value is created
        // with put instead of update.
        if (payMethod.equals("null")) {
            PreferenceHelper.getInstance(this).put(MyApplication.currentLoginTo().username, "ALIPAY");
        } else {
            PreferenceHelper.getInstance(this).update(MyApplication.currentLoginTo().username, "ALIPAY");
        }
        confirmDialog.dismiss();
        // Other screens listening on EventBus reload their data; the book in the player is
        // refreshed only when its service is running.
        EventBus.getDefault().post(new RefreshEvent());
        EventBus.getDefault().post(new VolumeEvent(0));
        if (!PlayManager.getInstance().isServiceNull()) {
            PlayManager.getInstance().refreshBook(false);
        }

        DialogInterface.OnClickListener okAction = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        // The screen closes only when OK is pressed; cancel leaves it open.
        DialogUtils.showOkCancelAlert(this, "支付成功！", okAction, null);

        // 支付宝支付成功 跳转优惠券
        Navigator.openTmallCoupon(context, "paid", -1, productId);
    }

    @Override
    public void showEmptyProducts(RechargeProductsTo data) {

    }

    @Override
    public void showProducts(RechargeProductsTo data) {

    }

    @Override
    public void onLoginResult(LoginTo data) {
    }

    @Override
    public void showBalance(LoginTo data) {
    }

    @Override
    public void onLoginSuccess(LoginTo data) {
    }

    @Override
    public void initViews() {
        orderDetailView = (TextView) findViewById(R.id.order_detail);
        orderPriceView = (TextView) findViewById(R.id.order_price);
        alipayCheck = (CheckBox) findViewById(R.id.ck_alipay);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
        wxCheck = (CheckBox) findViewById(R.id.ck_wx);
        wxLayout = (LinearLayout) findViewById(R.id.ll_wxpay);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_online_pay));
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnimation();
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_pay_way;
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Keeps the two boxes exclusive in one direction only: checking one clears the other, but
     * unchecking one leaves both clear, and then next does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.ck_alipay:
                if (alipayCheck.isChecked()) {
                    wxCheck.setChecked(false);
                }
                break;
            case R.id.ck_wx:
                if (wxCheck.isChecked()) {
                    alipayCheck.setChecked(false);
                }
                break;
            default:

                break;
        }
    }

    /**
     * The next button orders with whichever box is checked, Alipay first; the two row layouts act
     * as larger tap targets that force one method on.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            if (alipayCheck.isChecked()) {
                if (productId != null) {
                    // No dialog appears here; the confirm dialog only appears after the SDK
                    // returns.
                    getPresenter().createAlipayOrder(productId);
                }
            } else if (wxCheck.isChecked()) {
                if (productId != null) {
                    // Must exist before createWxOrder, since onWxOrder dismisses it.
                    loadingDialog = new ProgressDialog(PayWayActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    loadingDialog.setTitle(R.string.dialog_title);
                    loadingDialog.setMessage("调取支付中...");
                    loadingDialog.show();
                    getPresenter().createWxOrder(productId);
                }
            }
        } else if (v.getId() == R.id.ll_wxpay) {
            alipayCheck.setChecked(false);
            wxCheck.setChecked(true);
        } else if (v.getId() == R.id.ll_alipay) {
            alipayCheck.setChecked(true);
            wxCheck.setChecked(false);
        }

    }

    /**
     * super.onCreate runs first so the window exists before its status bar flags change.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    /**
     * Pairs with the registration in initData; without it the receiver would outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxResultReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back plays the same exit animation as the toolbar back arrow; the event is still passed
        // on to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            closeWithAnimation();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the login dialog as a side effect whenever there is no token.
     */
    public boolean checkUserLoggedIn() {
        if (MyApplication.getToken() == null) {
            showLoginDialog();
            return false;
        }
        return true;
    }

    /**
     * Same token check and login prompt as checkUserLoggedIn.
     */
    public boolean requireLogin() {
        if (MyApplication.getToken() == null) {
            showLoginDialog();
            return false;
        }
        return true;
    }

    @Override
    protected contract.PayContract.PayPresenter createPresenter() {
        return new PayWayPresenterImpl();
    }
}
