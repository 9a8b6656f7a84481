/*
 * Lists products loaded from the server in a ListView. The adapter is created empty in initialize,
 * and each onResume sends a new request, so the list reloads whenever the screen comes back to the
 * front. The callback parses the JSON reply into DMProducts and hands it to the adapter, or logs
 * the failure and shows a load-failed alert.
 */
package com.garveto.jinyong.activity.myself;

import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.DMProductsAdapter;
import com.garveto.jinyong.dao.DMProducts;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.LogUtil;

public class DMProductsActivity extends BaseActivity {
    @ViewInject(R.id.recharge_center_listview)
    private ListView recharge_center_listview;
    private DMProductsAdapter mDmProductsAdapter;
    private DMProducts mDmProducts;

    @Override
    public void setTitleBar() {
        setTitleText(getString(R.string.title_buy_center), R.color.font_0)
                .showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mDmProductsAdapter = new DMProductsAdapter(this);
        recharge_center_listview.setAdapter(mDmProductsAdapter);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_recharge_center;
    }

    private void getData() {
        HttpHelper.DMProducts(new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String result) {
                // The reply must match the DMProducts shape, and each success replaces the
                // adapter's data as a whole.
                mDmProducts = new GsonUtil().parseJson(result, DMProducts.class);
                mDmProductsAdapter.setData(mDmProducts);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                LogUtil.e("DMProductsActivity", "statusCode == " + statusCode);
                LogUtil.e("DMProductsActivity", "result == " + result);
                // The adapter is not cleared here, so rows from an earlier successful load stay on
                // screen.
                showFailed2LoadAlertBlok();
            }
        });
    }
}
