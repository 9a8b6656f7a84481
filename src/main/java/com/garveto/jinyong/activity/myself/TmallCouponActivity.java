/*
 * Shows one Tmall coupon chosen by the type, number and product id passed in the intent. initData
 * reads the extras, then loadCoupons parses the stored JSON with Gson, filters by date window and
 * category, keeps the first match under per-type rules, and fills the title and description. The
 * Tmall button opens the selected coupon's URL. onCreate adds an entry animation.
 */
package com.garveto.jinyong.activity.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.TmallCouponEntity;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.to.TmallCouponListTo;
import com.garveto.jinyong.utils.TmallCouponUtils;
import com.garveto.jinyong.v3.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TmallCouponActivity extends BaseActivity implements View.OnClickListener {

    TextView backButton;
    TextView titleView;
    TextView descriptionView;
    TextView detailButton;
    TextView tmallButton;

    String couponType;
    int couponNum;
    /**
     * Filled from the extras "type", "num" (-1 when absent) and "productID".
     */
    String productId;

    /**
     * Holds at most one coupon, because every add sits inside the size-below-one check.
     */
    List<TmallCouponEntity> coupons;
    TmallCouponEntity selectedCoupon;

    @Override
    public void initViews() {
        backButton = findViewById(R.id.nav_tv_back);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.tv_description);
        detailButton = findViewById(R.id.tv_go_detail);
        tmallButton = findViewById(R.id.tv_go_tmall);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only back and Tmall get click handling; detailButton is not wired here.
        backButton.setOnClickListener(this);
        tmallButton.setOnClickListener(this);

        couponType = getIntent().getStringExtra("type");
        couponNum = getIntent().getIntExtra("num", -1);
        productId = getIntent().getStringExtra("productID");
        coupons = new ArrayList<>();

        loadCoupons();
    }

    private void loadCoupons() {
        String couponsJson = TmallCouponUtils.getCouponsJson(context);
        // A stored text of "null" means nothing is cached, so parsing is skipped and the list
        // stays empty.
        if (!"null".equals(couponsJson)) {
            TmallCouponListTo couponListTo = new Gson().fromJson(couponsJson, TmallCouponListTo.class);
            if (couponListTo != null && couponListTo.getTmall_coupons() != null && couponListTo.getTmall_coupons().size() > 0) {
                for (TmallCouponEntity coupon : couponListTo.getTmall_coupons()) {
                    // Coupons outside their date window are dropped first, then any whose category
                    // differs from the requested type.
                    if (!DateUtils.isWithinDates(coupon.getStart_date(), coupon.getEnd_date()))
                        continue;
                    if (!coupon.getCategory().equals(couponType))
                        continue;
                    // Once one coupon is kept, later coupons are still looped over but none are
                    // added.
                    if (coupons.size() < 1) {
                        switch (couponType) {
                            // The "paid" rule matches by product id. The button visibility changes
                            // for every in-date paid coupon examined, even one that does not
                            // match.
                            case "paid":
                                if (productId != null && coupon.getSub_category() != null) {
                                    if (productId.equals(coupon.getSub_category().getProduct_id())) {
                                        coupons.add(coupon);
                                    }
                                }
                                detailButton.setVisibility(View.GONE);
                                tmallButton.setVisibility(View.VISIBLE);
                                break;
                            case "checkin":
                                if (coupon.getSub_category() != null) {
                                    // Days must equal num: num 7 picks a coupon with 7 days, and a
                                    // missing num (-1) matches only days of -1.
                                    if (coupon.getSub_category().getDays() == couponNum)
                                        coupons.add(coupon);
                                }
                                break;
                            // "direct" and "signup" take the first in-date coupon of that
                            // category; any other type adds nothing.
                            case "direct":
                            case "signup":
                                coupons.add(coupon);
                                break;
                        }
                    }

                }
            }
        }
        // With no match, the views keep their layout text and selectedCoupon stays null, so the
        // Tmall button does nothing.
        if (coupons.size() > 0) {
            selectedCoupon = coupons.get(0);
            titleView.setText(selectedCoupon.getTitle());
            descriptionView.setText(selectedCoupon.getDetail());
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_tmall_coupon;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_tv_back:
                finish();
                break;
            case R.id.tv_go_tmall:
                if (selectedCoupon != null) {
                    TmallCouponUtils.openUri(context, selectedCoupon.getUrl());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the entry animation for this screen with no exit animation for the previous one.
        overridePendingTransition(R.anim.tmall_activity_anim_in, 0);
    }
}
