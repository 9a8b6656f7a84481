/*
 * Shows a fixed coupon page: only the title bar and layout are set, and no data is loaded.
 */
package com.garveto.jinyong.activity.myself;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;

/**
 * @description  优惠券
 */
public class DiscountCouponActivity extends BaseActivity {


    @Override
    public void setTitleBar() {
        setTitleBarBackground(R.color.bar);
        setTitleText(getString(R.string.title_discount), R.color.font_0)
                .showBackButton(1);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_discount_coupon;
    }
}
