/*
 * Builds the "my account" tab and fills it from the cached login
 * (`MyApplication.currentLoginTo()`) and from `UserRepository` calls. `initViews` creates the
 * repository before any fetch, and each `onResume` runs `refreshUi`. When a token exists,
 * `refreshUi` re-syncs the user, the purchase count, the feedback reply dot and any pending Google
 * Play receipt; otherwise it resets the labels to their logged-out text. All bound click targets
 * go through one `onClick` switch. Most destinations are gated by `checkLogin`, which shows a
 * login dialog when there is no token.
 */
package com.garveto.jinyong.activity.myself;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.PhoneLoginV3Activity;
import com.garveto.jinyong.entity.BuyCountEntity;
import com.garveto.jinyong.entity.FeedBackEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.eventBusEvent.TokenEvent;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.to.CheckinRecordTo;
import com.garveto.jinyong.to.CheckinTo;
import com.garveto.jinyong.to.FeedbackListTo;
import com.garveto.jinyong.utils.CircleTransform;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.DensityUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.PaymentRepository;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MyselfFragment extends BaseFragment implements View.OnClickListener {

    TextView nickname;
    TextView checkin;
    TextView feedback;
    public TextView vipInfo;
    ImageView avatar;

    public TextView vipBadge;
    public TextView vipCenter;

    public RelativeLayout banner;
    public TextView pay;
    public LinearLayout accountMoneyLayout;
    TextView accountMoney;
    TextView tradingRecords;
    TextView vipDays;

    public TextView playHistory;
    public TextView bookmark;
    public TextView download;
    public TextView read;
    public TextView like;
    public TextView comments;
    public FrameLayout feedbackLayout;
    public ImageView play;

    public TextView settingButton;

    /**
     * Set by loadFeedbackState to whether any fetched feedback entry reports a new reply. It
     * decides whether feedbackDot is visible.
     */
    boolean hasNewReply = false;

    /**
     * Created lazily by `initRepository`. Every fetch method here dereferences it, so it must be
     * set before `loadUserInfo` or `refreshUi` runs.
     */
    UserRepository repository;

    SmartRefreshLayout refreshLayout;

    View feedbackDot;

    /**
     * Loads the avatar URL into a circular image and falls back to the `tou_big` drawable on
     * error. `onEvent`, `loadUserInfo` and `showUserInfo` all route avatar updates through here.
     */
    private void setHeadImage(String head) {
        Glide.with(activity)
                .load(head)
                .error(R.drawable.tou_big)
                .transform(new CircleTransform(activity, 90))
                .crossFade()
                .into(avatar);
    }

    private void doCheckin() {
        // On success the label switches to the checked-in text and the success screen opens. A
        // failure changes nothing, so the button keeps inviting a check-in.
        repository.checkin(new ResultCallback<CheckinTo>() {

            @Override
            public void onSuccess(CheckinTo checkinTo) {
                checkin.setText(getResources().getString(R.string.checkin_end));
                Navigator.openCheckSuccess(activity);
            }

            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
            }
        });
    }

    private void loadFeedbackState() {
        // Fetches the first page of feedback (page 1, size 20) only. A new reply on a later page
        // does not light the dot.
        repository.fetchFeedbackListOnUi(1, 20, new ResultCallback<FeedbackListTo>() {
            @Override
            public void onSuccess(FeedbackListTo feedBackList) {
                if (feedBackList != null && feedBackList.size() > 0) {
                    hasNewReply = false;
                    // Stops at the first entry with a new reply. For example, flags [false, true,
                    // false] set the dot visible after two checks.
                    for (FeedBackEntity entity : feedBackList) {
                        if (entity.isHas_new_reply()) {
                            hasNewReply = true;
                            break;
                        }
                    }
                }

                // The null check tolerates a layout without the dot view, because the callback can
                // arrive whenever the request finishes.
                if (feedbackDot != null) {
                    if (hasNewReply) {
                        feedbackDot.setVisibility(View.VISIBLE);
                    } else {
                        feedbackDot.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
            }
        });
    }

    private void setupRefresh() {
        // Both gestures are disabled, so the layout is used only for its container behaviour and
        // the listener never fires.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                return;
            }
        });

    }

    private boolean isToday(String dateStr) {
        // Compares exact strings, so the record must use the same format as
        // `DateUtils.getTodayString()`. A null `dateStr` simply gives false.
        if (DateUtils.getTodayString().equals(dateStr)) return true;
        return false;
    }

    /**
     * Adjust the layout position of the setting button to avoid overlapping with the system status bar.
     * Only apply the adjustment when the device is running Android 15 (API level 35) or above.
     */
    private void adjustStatusBarMargin() {
        // Any exception while measuring or applying the params is swallowed, so the button keeps
        // its layout position.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                int statusHeight = DensityUtils.getStatusBarHeight(activity);
                FrameLayout.LayoutParams settingParams = new FrameLayout.LayoutParams(
                        DensityUtils.dpToPx(activity, 25), DensityUtils.dpToPx(activity, 25));
                // The 10 added to the status bar height is in raw pixels, while the size and left
                // margin are converted from dp.
                settingParams.topMargin = statusHeight + 10;
                settingParams.leftMargin = DensityUtils.dpToPx(activity, 20);
                settingButton.setLayoutParams(settingParams);
            }
        } catch (Exception ignored) {
        }
    }

    private void loadCheckinRecords(LoginTo loginTo) {
        // A null login skips the request entirely, leaving whatever label text the layout or
        // `refreshUi` set.
        if (loginTo != null) {
            repository.fetchCheckinRecords(new ResultCallback<CheckinRecordTo>() {
                @Override
                public void onSuccess(CheckinRecordTo entity) {
                    final List<String> recordList = entity.records;
                    if (recordList != null && recordList.size() > 0) {
                        // Only the first record is compared with today. If it matches, the label
                        // shows the checked-in text; any other date restores the daily check-in
                        // prompt. An empty or null record list leaves the label unchanged.
                        if (isToday(recordList.get(0))) {
                            checkin.setText(getResources().getString(R.string.checkin_end));
                        } else {
                            checkin.setText(R.string.every_day_check);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, Boolean isNetworkError) {
                }
            });
        }
    }

    @Override
    public void bindViews(View view) {
        nickname = (TextView) view.findViewById(R.id.account_nickname);

        checkin = (TextView) view.findViewById(R.id.my_check);
        vipInfo = (TextView) view.findViewById(R.id.vip_info);
        avatar = (ImageView) view.findViewById(R.id.account_header);

        vipBadge = view.findViewById(R.id.tv_vip);
        vipCenter = view.findViewById(R.id.tv_vip_center);

        banner = (RelativeLayout) view.findViewById(R.id.banner);
        pay = (TextView) view.findViewById(R.id.pay);
        accountMoney = (TextView) view.findViewById(R.id.account_money);
        tradingRecords = view.findViewById(R.id.trading_records);
        vipDays = view.findViewById(R.id.vip_days);
        accountMoneyLayout = view.findViewById(R.id.ll_accound_money);
        playHistory = view.findViewById(R.id.play_history);

        bookmark = (TextView) view.findViewById(R.id.mybookmark);
        download = (TextView) view.findViewById(R.id.myself_download);
        read = (TextView) view.findViewById(R.id.myself_read);
        like = (TextView) view.findViewById(R.id.myself_like);
        comments = (TextView) view.findViewById(R.id.myself_comments);
        feedback = view.findViewById(R.id.myself_feedback);
        feedbackDot = view.findViewById(R.id.view_feedback);

        feedbackLayout = view.findViewById(R.id.fl_feedback);
        settingButton = (TextView) view.findViewById(R.id.btn_setting);
        play = view.findViewById(R.id.play);
        refreshLayout = view.findViewById(R.id.pfrsv);

        // Each view registered here is dispatched by id in `onClick`. A view bound above without a
        // listener takes no tap handling from this fragment.
        avatar.setOnClickListener(this);
        like.setOnClickListener(this);
        pay.setOnClickListener(this);
        accountMoney.setOnClickListener(this);
        vipCenter.setOnClickListener(this);
        read.setOnClickListener(this);
        tradingRecords.setOnClickListener(this);
        bookmark.setOnClickListener(this);
        comments.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        nickname.setOnClickListener(this);
        download.setOnClickListener(this);
        playHistory.setOnClickListener(this);
        vipDays.setOnClickListener(this);
        checkin.setOnClickListener(this);
        feedback.setOnClickListener(this);

        // Adjust the setting button's position according to the status bar height to prevent overlap.
        adjustStatusBarMargin();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_myself_v_3;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // The repository must exist before `loadUserInfo`, because `loadCheckinRecords` calls it.
        // Swapping these two lines would throw on the first logged-in start.
        initRepository();
        loadUserInfo();
        setupRefresh();
    }


    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void onEvent(EventWrapper event) {
        // Only `TokenEvent` payloads are handled. Their value is treated as an avatar URL, and a
        // null value keeps the current image.
        if (event.getData() instanceof TokenEvent) {
            String header = ((TokenEvent) event.getData()).getValue();
            if (null != header) {
                setHeadImage(header);
            }
        }
    }

    public boolean checkLogin() {
        // The token is the only login signal used here. A null token opens the dialog and returns
        // false, so callers skip their navigation.
        if (MyApplication.getToken() == null) {
            showLoginDialog();
            return false;
        }
        return true;
    }

    public void loadBuyCount() {
        repository.fetchBuyCount(new ResultCallback<BuyCountEntity>() {
            @Override
            public void onSuccess(BuyCountEntity buyCountEntity) {
                // Renders the count bold and large above the purchase label. For example, a count
                // of 3 shows "3" on the first line and the label on the second.
                tradingRecords.setText(Html.fromHtml("<strong><font color= '#000000'><big>" + buyCountEntity.count + "</big></font></strong>" +
                        "<br>" +
                        "<font>" + getString(R.string.my_purchase) + "</font>"));
            }

            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
            }
        });
    }

    public String getToken() {
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        return MyApplication.getToken();
    }

    @Override
    public void onClick(View view) {

        // Logged-out taps on the avatar or nickname open phone login only when
        // ClickUtils.isValidClick() allows it. Downloads and settings open without any login check.
        switch (view.getId()) {
            case R.id.account_header:
                // With a token, the avatar opens personal data; without one it goes to phone
                // login, not the confirmation dialog that `checkLogin` shows.
                if (getToken() != null) {
                    Navigator.openPersonalData(activity);
                } else {
                    if (ClickUtils.isValidClick()) {
                        Navigator.openPhoneLogin(activity);
                    }
                }
                break;
            case R.id.account_nickname:
                // A tap on the nickname while logged in does nothing.
                if (getToken() == null) {
                    if (ClickUtils.isValidClick()) {
                        Navigator.openPhoneLogin(activity);
                    }
                }
                break;
            case R.id.myself_like:
                if (checkLogin()) {
                    Navigator.openMyLikes(activity);
                }
                break;
            case R.id.tv_vip_center:
                if (checkLogin()) {
                    Navigator.openVipSubscription(activity);
                }
                break;
            case R.id.account_money:
                if (checkLogin()) {
                    Navigator.openMyBalance(activity);
                }
                break;
            case R.id.myself_read:
                if (checkLogin()) {
                    Navigator.openMyEbookRead(activity);
                }
                break;
            case R.id.myself_comments:
                if (checkLogin()) {
                    Navigator.openMySpeech(activity);
                }
                break;
            case R.id.mybookmark:
                if (checkLogin()) {
                    Navigator.openMyBookmarks(activity);
                }
                break;
            case R.id.myself_download:
                // Downloads open whether or not a token exists.
                Navigator.openMyDownloads(activity);
                break;
            case R.id.my_check:
                if (checkLogin()) {
                    doCheckin();
                }
                break;
            case R.id.btn_setting:
                Navigator.openSettings(activity);
                break;
            case R.id.pay:
                if (checkLogin()) {
                    Navigator.openRechargeCenter(activity);
                }
                break;
            case R.id.myself_feedback:
                // A logged-in user sees their feedback list, while a logged-out user goes straight
                // to a new feedback form with a null argument instead of being asked to log in.
                if (MyApplication.getToken() != null) {
                    Navigator.openFeedBackList(activity);
                } else {
                    Navigator.openAddFeedback(activity, null);
                }
                break;
            case R.id.trading_records:
                if (checkLogin()) {
                    Navigator.openMyPurchasedBooks(activity);
                }
                break;
            case R.id.play_history:
                if (checkLogin()) {
                    Navigator.openMyHistory(activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from login, purchase or settings screens redraws the
        // whole tab.
        refreshUi();
    }


    public void syncGoogleReceipt() {
        final PreferenceHelper sp = PreferenceHelper.getInstance(getActivity());
        // The literal string "null" is the default and acts as the "not stored" marker, so both
        // values must have been saved before validation is attempted.
        String originalJson = sp.getString("googleOriginalJson", "null");
        String purchaseToken = sp.getString("googleSignature", "null");
        if (!originalJson.equals("null") && !purchaseToken.equals("null")) {
            PaymentRepository paymentRepository = new PaymentRepository(getApiClient(), getDisposables());
            paymentRepository.validateGooglePlayPurchase(originalJson, purchaseToken, new ResultCallback<LoginTo>() {
                @Override
                public void onSuccess(LoginTo loginTo) {
                    // Both keys are removed only after the server accepts the purchase. A failed
                    // validation leaves them, so the next `refreshUi` sends them again.
                    sp.remove("googleOriginalJson");
                    sp.remove("googleSignature");
                    reloadData();
                }

                @Override
                public void onFailure(Throwable error, Boolean isNetworkError) {

                }
            });
        }

    }

    public void initRepository() {
        // Repeated calls reuse the first repository, so its disposables are not replaced.
        if (repository == null)
            repository = new UserRepository(getApiClient(), getDisposables());
    }

    public void loadUserInfo() {
        // With no cached login, the next two calls also do nothing, because both check for null.
        if (MyApplication.currentLoginTo() != null) {
            setHeadImage(MyApplication.currentLoginTo().head);
        }
        showUserInfo(MyApplication.currentLoginTo());
        loadCheckinRecords(MyApplication.currentLoginTo());
    }

    public void refreshUi() {
        if (getToken() != null) {
            // Receipt sync and user sync go out as separate requests. `showUserInfo` then draws
            // from the cached login, which may still predate those responses.
            syncGoogleReceipt();
            reloadData();
            loadBuyCount();
            loadFeedbackState();
            showUserInfo(MyApplication.currentLoginTo());
        } else {
            hasNewReply = false;
            // Any exception while resetting is printed and swallowed. Labels after the failing
            // line keep their previous text.
            try {
                if (feedbackDot != null) feedbackDot.setVisibility(View.GONE);
                checkin.setText(R.string.every_day_check);
                nickname.setText(R.string.label_myself_username);
                accountMoney.setText(R.string.lang_money);
                tradingRecords.setText(getString(R.string.my_purchase));
                Glide.with(activity).load(R.drawable.tou_big)
                        .placeholder(R.drawable.tou_big)
                        .error(R.drawable.tou_big)
                        .transform(new CircleTransform(activity, 90))
                        .crossFade()
                        .into(avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showUserInfo(LoginTo loginTo) {
        // A null login leaves every view as it was.
        if (loginTo != null) {
            try {
                setHeadImage(loginTo.head);
                nickname.setText(loginTo.nickname);

                // Shows the balance large and bold with a small currency suffix, then the balance
                // label on the next line. For example, a balance of 12 shows "12" followed by the
                // currency text.
                accountMoney.setText(Html.fromHtml("<strong><font color= '#000000'><big>" + loginTo.balance + "</big></font></strong>" +
                        "<font color= '#262321'><small>" + getString(R.string.lang_money) + "</small></font>" +
                        "<br>" +
                        "<font>" + getString(R.string.balance) + "</font>"));

                vipDays.setText(Html.fromHtml("<strong><font color= '#000000'><big>" + "</big></font></strong>" +
                        "</font>" +
                        "<br>" +
                        "<font>会员累计</font>"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showLoginDialog() {
        DialogUtils.showConfirmAlert(getActivity(), getString(R.string.dialog_title),
                getString(R.string.label_register_or_login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button starts phone login directly. The negative action has
                        // no listener, so declining only closes the dialog.
                        Intent it = new Intent(getActivity(), PhoneLoginV3Activity.class);
                        startActivity(it);
                    }
                }, null);
    }

    public void reloadData() {
        // No callback is passed, so this method itself updates no view.
        repository.syncUserInfo();
    }
}
