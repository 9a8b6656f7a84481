/*
 * Shows recharge products and sells them through Google Play in-app billing when the payMethod
 * extra is 1. initialize requests the product list from the server; its callback fills
 * resourcList, then initGooglePlay sets up IabHelper and queries store prices for those product
 * ids, writing them into the entities before handing the list to the adapter. A list tap launches
 * a purchase; a successful purchase is consumed, its original JSON and signature are saved to
 * SPUtils and sent to the server for validation, and a validation success shows a dialog that
 * finishes the screen. The footer link switches between recharge code and login depending on
 * whether a token exists, and it is refreshed on every resume.
 */
package com.garveto.jinyong.activity.myself.pay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.myself.password.LoginActivity;
import com.garveto.jinyong.adapter.RechargeCenterAdaper;
import com.garveto.jinyong.entity.RechargeProductEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.to.RechargeProductsTo;
import com.garveto.jinyong.util.IabHelper;
import com.garveto.jinyong.util.IabResult;
import com.garveto.jinyong.util.Inventory;
import com.garveto.jinyong.util.Purchase;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值中心
 * @ClassName: RechargeCenterActivity
 */
public class RechargeCenterActivity extends BaseActivity {

    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    /**
     * Read from the "payMethod" extra with default 0; only the value 1 enables loading and
     * purchasing.
     */
    private int payMethod;
    View mDialogView;
    Dialog setHeadDialog;

    @ViewInject(R.id.recharge_center_listview)
    private ListView recharge_center_listview;
    private RechargeCenterAdaper adapter;
    private AQuery aQuery = null;
    private ProgressDialog dialog = null;

    private ProgressDialog google_confirm_dialog = null;

    private ProgressDialog alipay_confirm_dialog = null;

    /**
     * Server products in display order; refilled by the Google request callback and indexed by
     * list position in onItemClick.
     */
    List<RechargeProductEntity> resourcList;
    /**
     * Last product tapped; read after a validation success to pass its id on.
     */
    RechargeProductEntity rechargeProductEntity;

    /**
     * Static, so one helper is shared by every instance; created in initGooglePlay, then disposed
     * and nulled in onDestroy.
     */
    public static IabHelper mHelper;

    private static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow

    @Override
    public void setTitleBar() {
        setTitleText(getString(R.string.title_recharge_center), R.color.font_0).showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        resourcList = new ArrayList<>();
        // The footer's AQuery wrapper is kept in aQuery, which refreshFootView relies on.
        recharge_center_listview.addFooterView(getFooterView());

        payMethod = getIntent().getIntExtra("payMethod", 0);
        if (payMethod == 1) {
            Log.e("payMethod", "" + payMethod);
            adapter = new RechargeCenterAdaper(RechargeCenterActivity.this);
            dialog = new ProgressDialog(RechargeCenterActivity.this, 5);
            dialog.setTitle(R.string.dialog_title);
            dialog.setMessage(getString(R.string.dialog_loading));
            recharge_center_listview.setAdapter(adapter);
            dialog.show();
            // The progress dialog stays up until the inventory query in initGooglePlay cancels it.
            HttpHelper.googleplayProducts2(getGoogleRequestCallBack());
        }
    }

    @OnItemClick(R.id.recharge_center_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A purchase needs payMethod 1 and a true result from MyApplication.checkLogin2.
        if (payMethod == 1 && MyApplication.checkLogin2(this)) {
            // The list position is reduced by 3 before indexing: position 3 maps to the first
            // product, position 4 to the second.
            rechargeProductEntity = resourcList.get(position - 3);
            mHelper.launchPurchaseFlow(this, rechargeProductEntity.getProductId(), RC_REQUEST, mPurchaseFinishedListener);
        }
    }

    /**
     * A failed purchase ends silently; a successful one is consumed at once, which in Play billing
     * lets the same product be bought again.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            } else {
                //使用消耗品
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    //使用消耗品
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {

                google_confirm_dialog = new ProgressDialog(RechargeCenterActivity.this, 5);
                google_confirm_dialog.setTitle(R.string.dialog_title);
                google_confirm_dialog.setMessage(getString(R.string.progress_confirming));
                google_confirm_dialog.show();

                // The purchase data is saved before the validation request and removed only on a
                // server success, so a failed validation leaves it in SPUtils.
                final SPUtils sp = SPUtils.getInstance(RechargeCenterActivity.this);
                sp.save("googleOriginalJson", purchase.getOriginalJson());
                sp.save("googleSignature", purchase.getSignature());
                HttpHelper.googleplayValidate2(purchase.getOriginalJson(), purchase.getSignature(),new HttpHelper.Callback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        google_confirm_dialog.dismiss();
                        // The string "null" is the default for an absent key; the removal runs
                        // only when both keys are present.
                        String googleOriginalJson = sp.getString("googleOriginalJson", "null");
                        String googleSignature = sp.getString("googleSignature", "null");

                        if (!googleOriginalJson.equals("null") && !googleSignature.equals("null")) {
                            sp.remove("googleOriginalJson");
                            sp.remove("googleSignature");
                        }
                        // The listener given here finishes this screen when the dialog invokes it.
                        AlertDialogUtil.showDialog4(RechargeCenterActivity.this, getString(R.string.dialog_pay_success), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, null);
                        // Runs right after the dialog is shown, not after it closes, and only when
                        // a product was tapped in this instance.
                        if(rechargeProductEntity!=null){
                            ActivityRequest.goTmallCouponsActivity(mContext,"paid",-1,rechargeProductEntity.getId());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        google_confirm_dialog.dismiss();
                        // Duration 0 equals Toast.LENGTH_SHORT.
                        Toast.makeText(RechargeCenterActivity.this,"充值失败了！",0).show();

                    }
                });

            } else {
                // When consumption fails, no validation request is made and the buy-failure label
                // is shown instead.
                showAlertBlok(R.string.label_buy_failure, 3, null);
            }

        }
    };


    private View getFooterView() {
        View v = View.inflate(getApplicationContext(), R.layout.view_recharge_center, null);
        aQuery = new AQuery(v);
        return v;
    }

    /**
     * With a non-null token the footer link opens RechargeCodeActivity; otherwise it opens login
     * for a result, and onResume calls this again on return so the label updates.
     */
    public void refreshFootView() {
        if (MyApplication.getToken() != null) {
            //充值码充值
            aQuery.id(R.id.recharge_login).text(R.string.label_recharge_code).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toRechargeCodeActivity();
                }
            });
        } else {
            aQuery.id(R.id.recharge_login).text(R.string.label_login).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLoginActivity();
                }
            });
        }
    }

    private void toRechargeCodeActivity() {
        startActivity(new Intent(getApplicationContext(), RechargeCodeActivity.class));
    }

    private void toLoginActivity() {
        startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
    }


    /**
     * Parses the response into RechargeProductsTo and hands its products straight to the adapter,
     * without store prices; a failure shows the load-failed alert.
     */
    public HttpHelper.Callback getRequestCallBack() {
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                GsonUtil gsonUtil = new GsonUtil();
                RechargeProductsTo rechargeProductsTo = gsonUtil.parseJson(response, RechargeProductsTo.class);
                List<RechargeProductEntity> rechargeProductEntities = rechargeProductsTo.getProducts();
                adapter.setDatas(rechargeProductEntities);
            }

            @Override
            public void onFailure(int statusCode, String response) {
                showFailed2LoadAlertBlok();
            }
        };
    }

    /**
     * 获取谷歌商品库的数据HttpHelper.Callback()
     */
    private HttpHelper.Callback getGoogleRequestCallBack() {
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int i, String s) {
                // Clearing first keeps a repeated response from duplicating entries; this list
                // then feeds both getMoreSkus and the price lookup.
                resourcList.clear();
                GsonUtil gsonUtil = new GsonUtil();
                RechargeProductsTo rechargeProductsTo = gsonUtil.parseJson(s, RechargeProductsTo.class);
                resourcList.addAll(rechargeProductsTo.getProducts());
                initGooglePlay();

            }

            @Override
            public void onFailure(int i, String s) {

            }
        };
    }

    private void initGooglePlay() {
        // A new helper is created on each successful product load and replaces the static one.
        mHelper = new IabHelper(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    System.out.println("Problem setting up In-app Billing: " + result);
                    return;
                }

                // Passing true asks for SKU details, so prices can be read for the ids from
                // getMoreSkus.
                mHelper.queryInventoryAsync(true, getMoreSkus(), new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        for (RechargeProductEntity rechargeProductEntity : resourcList) {
                            // Each lookup is guarded on its own, so a product id missing from the
                            // inventory keeps its server amount while the others still get store
                            // prices.
                            try {
                                rechargeProductEntity.setAmount(inv.getSkuDetails(rechargeProductEntity.getProductId()).getPrice());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setDatas(resourcList);
                        dialog.cancel();
                    }
                });
            }
        });
    }
    /**
     * Collects product ids in resourcList order, keeping any duplicates.
     */
    private List<String> getMoreSkus() {
        List<String> moreSkus = new ArrayList<>();
        for (RechargeProductEntity rechargeProductEntity : resourcList) {
            moreSkus.add(rechargeProductEntity.getProductId());
        }
        return moreSkus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFootView();
    }

    @Override
    protected void onDestroy() {
        // Disposing and clearing the static helper makes onActivityResult return early afterwards,
        // and in that case super is not called either.
        if (mHelper!=null){
            mHelper.dispose();
            mHelper=null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_recharge_center;
    }
}
