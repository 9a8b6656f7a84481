/*
 * Shows the logged-in user's avatar, nickname and VIP status above a list of buyable VIP plans,
 * which ends in one recharge-tips row. Tapping a plan opens the payment screen. initViews binds
 * the list and refresh layout, which initData needs. initData then builds the list and adapter,
 * draws the header from the cached login, creates the payment repository and loads the plans.
 * Pull-to-refresh reloads the plans. onResume and each RefreshEvent re-sync the user from the
 * server and redraw the header. The items list is shared by reference with the adapter, so every
 * edit is followed by a notify call.
 */
package com.garveto.jinyong.activity.myself.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.BuyVipAdapter;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RechargeTipEntity;
import com.garveto.jinyong.entity.VipSubscriptionEntity;
import com.garveto.jinyong.eventBusEvent.RefreshEvent;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.to.VipSubscriptionsTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.PaymentRepository;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP
 */
public class VipSubscriptionActivity extends BaseActivity implements BuyVipAdapter.BuyVipListener {

    /**
     * Shows one row per plan, then the tips row.
     */
    RecyclerView benefitsList;

    private TextView usernameView;
    private ImageView avatarView;
    private TextView vipTypeView;
    private TextView expiredView;
    SmartRefreshLayout refreshLayout;

    private BuyVipAdapter adapter;

    /**
     * Backing list handed to the adapter. It is cleared and refilled on each load, and when plans
     * exist its last entry is the tips row.
     */
    List<VipSubscriptionItem> items;

    /**
     * Created lazily on the first refreshSubscription call.
     */
    UserRepository userRepository;

    /**
     * Created in initData just before the first loadSubscriptions, which depends on it.
     */
    PaymentRepository vipRepository;

    /**
     * Fetches plans and rebuilds the list from them. If the plan list is null or empty, the list
     * stays empty and no tips are requested. For example, 3 plans give subscription rows at 0 to 2
     * and the tips row at 3, and a later tips response refreshes position 3 only.
     */
    private void loadSubscriptions() {
        vipRepository.getVipPlans(new ResultCallback<VipSubscriptionsTo>() {
            @Override
            public void onSuccess(VipSubscriptionsTo to) {
                // Clearing first keeps repeated refreshes from stacking duplicate rows, and the
                // immediate notify stops the adapter from drawing rows that are gone.
                items.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                List<VipSubscriptionEntity> vipSubscriptionEntities = to.getSubscriptions();
                if (vipSubscriptionEntities != null && vipSubscriptionEntities.size() > 0) {
                    for (int i = 0; i < vipSubscriptionEntities.size(); i++) {
                        VipSubscriptionItem item = new VipSubscriptionItem();
                        item.itemType = VipSubscriptionItem.TYPE_SUBSCRIPTION;
                        item.subscription = vipSubscriptionEntities.get(i);
                        items.add(item);
                    }

                    /**
                     * 添加充值提示
                     */
                    VipSubscriptionItem item = new VipSubscriptionItem();
                    item.itemType = VipSubscriptionItem.TYPE_TIPS;
                    // Placeholder row added now, so the later tips response only has to fill in
                    // this last item.
                    item.tipsInfo = null;
                    items.add(item);

                    adapter.notifyDataSetChanged();

                    vipRepository.getRechargeTipsForProduct("android", new ResultCallback<RechargeTipsTo>() {
                        @Override
                        public void onSuccess(RechargeTipsTo result) {
                            // Relies on the tips row being last. The size check keeps size() - 1
                            // from being -1 if the list was emptied in the meantime.
                            if (items.size() > 0) {
                                List<RechargeTipEntity> tips = result.tips;
                                // A null or empty tips list leaves tipsInfo null on the row.
                                if (tips != null && tips.size() > 0) {
                                    items.get(items.size() - 1).tipsInfo = result;
                                    adapter.notifyItemChanged(items.size() - 1);
                                }
                            }
                        }

                        // A failed tips request is ignored, and the tips row stays without data.
                        @Override
                        public void onFailure(Throwable t, Boolean isNetworkError) {

                        }
                    });
                }
            }

            // Only stops the spinner; rows from the previous load stay on screen.
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Looks up the header views on every call and fills them from the current login; with no login
     * the header is left as it is. The user counts as non-VIP when there is no subscription,
     * expired_at is empty, or the parsed expiry is not later than now. Otherwise the label is
     * followed by the first ten characters of expired_at, so that string must be at least ten
     * characters long.
     */
    private void showUserInfo() {
        usernameView = findViewById(R.id.tv_username);
        avatarView = findViewById(R.id.iv_user_tou);
        vipTypeView = findViewById(R.id.tv_vip_type);
        expiredView = findViewById(R.id.tv_expired_at);
        if(MyApplication.currentLoginTo()!=null){
                ImageLoader.loadImage(context,avatarView,MyApplication.currentLoginTo().head);
                usernameView.setText(MyApplication.currentLoginTo().nickname);
                if(MyApplication.currentLoginTo().subscription == null || "".equals(MyApplication.currentLoginTo().subscription.expired_at) ){
                    expiredView.setVisibility(View.GONE);
                    vipTypeView.setVisibility(View.VISIBLE);
                    vipTypeView.setText(R.string.no_vip);
                }else {
                    long expiredTime = DateUtils.parseDateTimeToMillis(MyApplication.currentLoginTo().subscription.expired_at);
                    // vip到期时间
                    if(expiredTime > DateUtils.currentTimeMillis()){
                        vipTypeView.setVisibility(View.GONE);
                        expiredView.setVisibility(View.VISIBLE);
                        expiredView.setText(getString(R.string.tv_expired_at)+MyApplication.currentLoginTo().subscription.expired_at.substring(0,10));
                    }else{
                        expiredView.setVisibility(View.GONE);
                        vipTypeView.setVisibility(View.VISIBLE);
                        vipTypeView.setText(R.string.no_vip);
                    }
                }
        }
    }

    /**
     * Adapter callback for the chosen plan; its id, price and descriptor go to the payment screen.
     */
    @Override
    public void onBuyVip(VipSubscriptionEntity t) {
        Navigator.openPayWay(context, t.getProduct_id(), t.getProduct_price(), t.getDescriptor());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        items = new ArrayList<>();
        // Only pull-down refresh is used; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadSubscriptions();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        benefitsList.setLayoutManager(layoutManager);
        // The adapter receives the same items list, so later edits appear after a notify call.
        adapter = new BuyVipAdapter(VipSubscriptionActivity.this, items);
        adapter.setListener(VipSubscriptionActivity.this);
        benefitsList.setAdapter(adapter);
        // Draws the header from the cached login right away; onResume then syncs it from the
        // server.
        showUserInfo();
        vipRepository  = new PaymentRepository(getApiClient(), getDisposables());
        loadSubscriptions();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }


    @Override
    public void initListeners() {
        enableBackButton();
        setTitleText(getString(R.string.title_member_benefits));
    }

    @Override
    public void initViews() {
        benefitsList = findViewById(R.id.member_benefits_listview);
        refreshLayout = findViewById(R.id.smart_reflesh);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_vip_subscription;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-syncs user info every time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSubscription();
    }

    /**
     * Creates the repository on first use, then syncs user info and redraws the header on success.
     * A failed sync leaves the header unchanged.
     */
    public void refreshSubscription(){
        if (userRepository == null) {
            userRepository = new UserRepository(getApiClient(), getDisposables());
        }
        userRepository.syncUserInfoAndNotify(new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo result) {
                showUserInfo();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }
        });
    }

    // 刷新订阅数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataSubscirbtion(RefreshEvent event) {
        LogUtils.log("--", "updataSubscirbtion");
        refreshSubscription();
    }
}
