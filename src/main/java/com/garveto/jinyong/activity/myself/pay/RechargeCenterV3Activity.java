/*
 * Shows the user's balance and, when started with payMethod 1, a grid of recharge products bought
 * through Google Play Billing. initData shows a loading dialog and asks the presenter for
 * products. getGeneralProductsSuccess stores them and builds a BillingClient. Once connected,
 * querySkuDetails fills newSkusDetailList, writes Play's prices into the entities and fills the
 * adapter, while queryPurchases consumes purchases Play still lists. A tapped product starts the
 * billing flow, and every reported purchase is consumed, its JSON and signature saved in SPUtils,
 * then sent to the presenter for validation. googleValidateSuccess clears the saved pair, syncs
 * the balance and reports success.
 */
package com.garveto.jinyong.activity.myself.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.pay.contract.RechargeContract;
import com.garveto.jinyong.activity.myself.pay.impl.RechargePresenterImpl;
import com.garveto.jinyong.adapter.RechargeCenterV3Adaper;
import com.garveto.jinyong.dao.WxOrder;
import com.garveto.jinyong.entity.AlipayOrderInfoEntity;
import com.garveto.jinyong.entity.BalanceEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RechargeProductEntity;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.ToastUtil;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.widget.GridViewNoScroll;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值中心
 */
public class RechargeCenterV3Activity extends BaseMVPActivity<RechargeContract.View, RechargeContract.Presenter> implements RechargeContract.View, RechargeCenterV3Adaper.CallBack, PurchasesUpdatedListener {

    public static final String TAG = "RechargeCenter";
    TextView tv_balance;

    private RechargeCenterV3Adaper adapter;


    /**
     * Created only when payMethod is 1, and cancelled once product details arrive with at least
     * one product.
     */
    private ProgressDialog dialog = null;// 加载提示框

    /**
     * Created inside the consume callback and dismissed by googleValidateSuccess.
     */
    private ProgressDialog google_confirm_dialog = null;// google 确认订单提示框

    private ProgressDialog alipay_confirm_dialog = null;// 支付宝确认订单提示框

    /**
     * The adapter is given this same list, so a grid position passed to onItemClick indexes
     * straight into it.
     */
    List<RechargeProductEntity> resourcList;
    /**
     * Holds the last tapped product; googleValidateSuccess reads its id for the coupon notice.
     */
    RechargeProductEntity rechargeProductEntity;


    SPUtils sp;
    TextView text_right;
    TextView text_left;

    @Override
    public void initListeners() {
        text_left.setVisibility(View.VISIBLE);
        text_left.setText(getString(R.string.title_recharge_center));
        text_right.setVisibility(View.VISIBLE);
        text_right.setText(getString(R.string.label_recharge_code));
        text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRechargeCodeActivity();
            }
        });
        enableBackButton();//返回键监听
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        sp = SPUtils.getInstance(this);

        resourcList = new ArrayList<>();

        // A missing extra gives 0. Only 1 sets up the adapter and starts loading products, so any
        // other value leaves the grid empty and shows only the balance.
        payMethod = getIntent().getIntExtra("payMethod", 0);
        if (payMethod == 1) {
            Log.e("payMethod", payMethod + "");
            adapter = new RechargeCenterV3Adaper(this);
            adapter.setCallBack(this);
            dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dialog.setTitle(R.string.dialog_title);
            dialog.setMessage(getString(R.string.dialog_loading));

            recharge_center_listview.setAdapter(adapter);

            dialog.show();
            getPresenter().googleplayProducts();// 获取价格列表
        }
        initPulltoReflesh();
    }

    SmartRefreshLayout refresh;
    GridViewNoScroll recharge_center_listview;

    private void initPulltoReflesh() {
        refresh.setEnableLoadMore(false);//是否启用上拉加载功能
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The animation is ended after 2000 ms whether or not the product reply has
                // arrived. The null check guards against the view having been cleared by then.
                refresh.postDelayed(new Runnable() {  // 2 秒后结束刷新动画
                    @Override
                    public void run() {
                        if (refresh != null) {
                            refresh.finishRefresh();
                        }
                    }
                }, 2000);
                // A pull reloads products, which builds a new BillingClient in
                // getGeneralProductsSuccess.
                getPresenter().googleplayProducts();// 获取价格列表

            }
        });
    }

    private int payMethod;//付款方式，1 为 google 支付

    @Override
    public void onItemClick(int position) {
        if (payMethod == 1) {
            // Purchases need a logged-in user; when the user is logged out, the tap is ignored
            // here.
            if(MyApplication.checkLogin(this)) {
                rechargeProductEntity = resourcList.get(position);
                // The map is empty until the Play product query answers, so a tap before that, or
                // on a product Play did not return, does nothing.
                if (newSkusDetailList != null && newSkusDetailList.size() > 0) {
                    // Details are looked up by product id, not by position, because Play may
                    // return fewer or reordered products.
                    ProductDetails skuDetails = newSkusDetailList.get(rechargeProductEntity.getProductId());
                    if (skuDetails != null) {
                        launchBillingFlow(skuDetails);
                    }
                }
            }
        }
    }

    private BillingFlowParams billingFlowParams;

    /**
     * Returns only the launch response code; the outcome of the purchase arrives later in
     * onPurchasesUpdated.
     */
    public int launchBillingFlow(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build());

//        设置购买商品和类型
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // A client that is not ready is only logged, and the launch is still attempted.
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

//        Trigger the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.e(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
//        购买结果通过 PurchasesUpdatedListener 回调返回
        return responseCode;
    }

    private void toRechargeCodeActivity() {
        Intent i = new Intent(getApplicationContext(), RechargeCodeActivity.class);
        startActivity(i);
    }

    /**
     * Builds one INAPP product entry per loaded entity, in list order, for the product details
     * query.
     */
    private List<QueryProductDetailsParams.Product> getMoreSkus() {
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        for (RechargeProductEntity pe : resourcList) {
            skuList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(pe.getProductId())
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        return skuList;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the balance also updates after returning from the recharge code
        // screen.
        refleshBabance();
    }

    private void refleshBabance() {
        // Logged-in users get a presenter sync whose answer arrives in syncSuccess; otherwise the
        // balance label shows a fixed not-logged-in text.
        if (MyApplication.checkLogin(context)) {
            getPresenter().sync();
        } else {
            tv_balance.setText("未登录");
        }
    }

    @Override
    protected void onDestroy() {
        // The connection is ended only when the client exists and is ready; a client still
        // connecting is left as is.
        if (billingClient != null && billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    @Override
    protected RechargeContract.View createView() {
        return this;
    }

    @Override
    protected RechargeContract.Presenter createPresenter() {
        return new RechargePresenterImpl();
    }

    @Override
    public void getGeneralProductsSuccess(RechargeProductsTo to) {
        // Clearing first keeps repeated loads, such as a pull to refresh, from duplicating
        // products.
        resourcList.clear();
        resourcList.addAll(to.getProducts());
        // The client is built only after the list is filled, because querySkuDetails builds its
        // query from resourcList.
        billingClientiCreate();
    }

    @Override
    public void getAlipayOrderSuccess(AlipayOrderInfoEntity entity) {

    }

    @Override
    public void googleValidateSuccess(LoginTo to) {
        // Assumes handlePurchase already created this dialog before validation was requested.
        google_confirm_dialog.dismiss();
        // The text "null" is the default for absent keys; the stored pair is removed only when
        // both values are present.
        String originalJson = sp.getString("googleOriginalJson", "null");
        String signature = sp.getString("googleSignature", "null");
        if (!originalJson.equals("null") && !signature.equals("null")) {
            sp.remove("googleOriginalJson");
            sp.remove("googleSignature");
        }
        getPresenter().sync();
        // Closing the success dialog finishes the activity.
        AlertDialogUtil.showDialog4(this, getString(R.string.dialog_pay_success), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
        // Skipped when no product was tapped in this session, for example when validation came
        // from a purchase found by queryPurchases.
        if (rechargeProductEntity != null)
            ActivityRequest.goTmallCouponsActivity(context, "paid", -1, rechargeProductEntity.id);//支付成功通知优惠卷界面
    }


    @Override
    public void alipayValidateSuccess(BalanceEntity entity) {

    }

    @Override
    public void getWeixinOrderSuccess(WxOrder order) {


    }

    // This screen requests no tips (it never calls getRechargeTips or getSubscriptionsTips), so
    // these answers have nothing to show.
    @Override
    public void getRechargeTipsSuccess(RechargeTipsTo recharge) {

    }

    @Override
    public void getSubscriptionsTipsSuccess(RechargeTipsTo rechargeTipsTo) {

    }

    @Override
    public void syncSuccess(LoginTo to) {
        // Joins the balance label, the amount from the sync reply and the currency unit into one
        // line.
        tv_balance.setText(getString(R.string.balance) + "：" + to.balance + getString(R.string.lang_money));
    }

    BillingClient billingClient;
    /**
     * Maps product id to Play's details; querySkuDetails replaces it with a new map on each query.
     */
    Map<String, ProductDetails> newSkusDetailList;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult == null) {
            Log.e(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.e(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            // Each returned purchase goes through handlePurchase. Cancel, already-owned and
            // developer-error replies are only logged, and other codes are ignored.
            case BillingClient.BillingResponseCode.OK:
                if (list != null) {
                    for (Purchase purchase : list) {
                        handlePurchase(purchase);
                    }
                } else {
                    Log.e(TAG, "onPurchasesUpdated: null purchase list");
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.e(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // An owned but unconsumed item is picked up by queryPurchases the next time the
                // client finishes setup.
                Log.e(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }


    }

    /**
     * Consumes the purchase first and validates only after Play confirms the consume. A failed
     * consume shows a purchase failure message and sends nothing to the presenter.
     */
    private void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    RechargeCenterV3Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            google_confirm_dialog = new ProgressDialog(RechargeCenterV3Activity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            google_confirm_dialog.setTitle(R.string.dialog_title);
                            google_confirm_dialog.setMessage(getString(R.string.progress_confirming));
                            google_confirm_dialog.show();

                        }
                    });

                    // The JSON and signature are kept in SPUtils until googleValidateSuccess
                    // removes them.
                    sp.save("googleOriginalJson", purchase.getOriginalJson());
                    sp.save("googleSignature", purchase.getSignature());

                    getPresenter().googleplayValidate(purchase.getOriginalJson(), purchase.getSignature());
                } else {
                    ToastUtil.ToastShow(context, getString(R.string.label_buy_failure));
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Builds a new client with this activity as purchase listener and pending purchases enabled,
     * then connects it.
     */
    private void billingClientiCreate() {

        Log.e("billingClientiCreate", "billingClientiCreate");
        /**
         * 通过BillingClient.newBuilder() 创建 Billing client
         *      通过setListener 监听客户端的购买更新
         *      enablePendingPurchases 启用待处理的购买
         **/
        billingClient = BillingClient.newBuilder(context)
                .setListener(RechargeCenterV3Activity.this)
                .enablePendingPurchases()
                .build();

        // 跟Google pay 建立连接
        if (!billingClient.isReady()) {
            Log.e(TAG, "BillingClient: Start connection...");
            // Only a successful setup starts the product and purchase queries; a lost connection
            // is only logged and not retried.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    Log.e(TAG, "onBillingSetupFinished:==== responseCode：====" + responseCode + "==========" + billingResult.getDebugMessage());
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        querySkuDetails();
                        queryPurchases();
                    }
                }

                /*
                 *Called to notify that the connection to Google Play has been lost.
                 */
                @Override
                public void onBillingServiceDisconnected() {
                    Log.e(TAG, "onBillingServiceDisconnected");
                }
            });
        }
    }

    public void querySkuDetails() {
        // The map is replaced before the async query, so onItemClick finds nothing until the reply
        // arrives.
        newSkusDetailList = new HashMap<>();
        //商品查询
        Log.e(TAG, "querySkuDetails");
        List<QueryProductDetailsParams.Product> skuList = getMoreSkus();

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(skuList)
                .build();

        Log.e(TAG, "querySkuDetailsAsync");
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (billingResult == null) {
                    Log.e(TAG, "onSkuDetailsResponse: null BillingResult");
                    return;
                }

                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.e(TAG, "onSkuDetailsResponse:responseCode：=====" + responseCode + "==========" + debugMessage);
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        if (productDetailsList == null) {
                            Log.e(TAG, "onSkuDetailsResponse: " +
                                    "Expected " + skuList.size() + ", " +
                                    "Found null SkuDetails. " +
                                    "Check to see if the SKUs you requested are correctly published " +
                                    "in the Google Play Console.");
                        } else {
                            // Clearing drops details from any earlier reply before the new ones
                            // are stored.
                            newSkusDetailList.clear();
                            if (productDetailsList != null && productDetailsList.size() > 0) {

                                for (ProductDetails details : productDetailsList) {
                                    newSkusDetailList.put(details.getProductId(), details);
                                }

                                // An entity whose id Play did not return throws on the null
                                // lookup. The exception is caught and that entity keeps its
                                // previous amount.
                                for (RechargeProductEntity entity : resourcList) {
                                    try {
                                        entity.setAmount(newSkusDetailList.get(entity.getProductId()).getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The adapter and dialog are touched on the UI thread, and only
                                // when at least one product came back.
                                RechargeCenterV3Activity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setDatas(resourcList);
                                        dialog.cancel();
                                    }
                                });

                            }

                            // For example, 5 requested and 4 returned logs "Expected 5, Found 4";
                            // equal counts log a plain found message.
                            if (newSkusDetailList.size() == skuList.size()) {
                                Log.e(TAG, "onSkuDetailsResponse: " +
                                        "Found " + newSkusDetailList.size() + " SkuDetails");
                            } else {
                                Log.e(TAG, "onSkuDetailsResponse: " +
                                        "Expected " + skuList.size() + ", " +
                                        "Found " + newSkusDetailList.size() + " SkuDetails. " +
                                        "Check to see if the SKUs you requested are correctly published " +
                                        "in the Google Play Console.");
                            }
                        }


                        break;
                    // These codes end the query silently, leaving the loading dialog open and the
                    // grid unfilled.
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.ERROR:
                        break;
                    default:
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                }
            }
        });


    }

    /**
     * Consumes every INAPP purchase Play still lists, such as one left unconsumed by an earlier
     * session.
     */
    public void queryPurchases() {
        // A client that is not ready is only logged, and the query is still sent.
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        // 查询已购买的商品并逐个消耗
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // A null list is logged; an empty list does nothing.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Log.e(TAG, "processPurchases:  no purchases");
                        Purchase purchase = list.get(i);

                        handlePurchase(purchase);
                    }
                } else {
                    Log.e(TAG, "processPurchases: with no purchases");
                }
            }
        });
    }


    @Override
    public int getLayoutId2() {
        return R.layout.activity_recharge_center_v3;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Binds the views that initData and initListeners use, including the refresh layout found
     * under the id reflesh.
     */
    @Override
    public void initViews() {
        text_right = (TextView) findViewById(R.id.text_right);
        text_left = (TextView) findViewById(R.id.text_left);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        recharge_center_listview = (GridViewNoScroll) findViewById(R.id.recharge_center_listview);
        refresh = (SmartRefreshLayout) findViewById(R.id.reflesh);
    }
}
