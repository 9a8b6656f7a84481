/*
 * Builds the discovery feed. setupContent creates one item list shared by the adapter, creates the
 * repository, and starts an automatic refresh. Each refresh refetches the feed. A successful fetch
 * clears the list, refills it with typed DiscoveryItem rows built from DiscoveryTo, and notifies
 * the adapter. The scan button goes through a privacy-agreement dialog, whose answer is kept in
 * preferences, and then a camera permission flow driven by CameraPermissions and the annotated
 * callbacks, ending in QRcodeActivity. A search row opens search, and a server-time check sets the
 * page's colour saturation.
 */
package com.garveto.jinyong.activity.discovery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.TimeCallback;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.DiscoveryV3Adapter;
import com.garveto.jinyong.entity.EventEntity;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.to.DiscoveryIndexTo;
import com.garveto.jinyong.to.DiscoveryTo;
import com.garveto.jinyong.to.TodayTo;
import com.garveto.jinyong.to.TopicGroupsTo;
import com.garveto.jinyong.to.TopicTo;
import com.garveto.jinyong.utils.AnalyticsHelper;
import com.garveto.jinyong.utils.ChannelUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.PermissionSettingsHelper;
import com.garveto.jinyong.utils.SaturationHelper;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.EventRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class DiscoveryV3Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the camera permission explanation dialog, which every permission outcome dismisses.
     */
    Dialog dialog;

    RecyclerView recyclerView;
    ImageView scanButton;
    LinearLayout ll_discovery, ll_search;
    SmartRefreshLayout refreshLayout;

    DiscoveryV3Adapter adapter;
    EventRepository repository;
    /**
     * The same list object the adapter was built with, so changing it and then notifying the
     * adapter updates the screen.
     */
    List<DiscoveryItem> items;

    @Override
    public void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        scanButton = rootView.findViewById(R.id.iv_scan);
        ll_discovery = rootView.findViewById(R.id.ll_discovery);
        ll_search = rootView.findViewById(R.id.ll_search);
        refreshLayout = rootView.findViewById(R.id.pull_to_refresh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_3;
    }

    /**
     * The "PrivacyGrant" preference must be true before camera permission is asked for; otherwise
     * the privacy agreement is shown first.
     */
    private void onScanClicked() {
        if (PreferenceHelper.getInstance(activity).getBoolean("PrivacyGrant", false)) {
            showCameraPermissionDialog();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * Rows appear on screen in call order: banners, then events, then today, then topic groups.
     */
    private void bindDiscoveryData(DiscoveryTo discoveryTo) {
        addBanners(discoveryTo);
        addEvents(discoveryTo);
        addToday(discoveryTo);
        addTopicGroups(discoveryTo);

        // The whole list is rebuilt, so the adapter is told every row changed. Then the refresh
        // indicator is stopped.
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    private void loadDiscovery() {
        repository.getDiscovery(new ResultCallback<DiscoveryTo>() {
            @Override
            public void onSuccess(DiscoveryTo discoveryTo) {
                // Clearing before rebuilding stops rows piling up across refreshes. Clearing
                // happens only on success, so a failed refresh keeps the old rows.
                items.clear();
                bindDiscoveryData(discoveryTo);
            }

            @Override
            public void onFailure(Throwable t, Boolean connectError) {
                // Stops the spinner even on failure, so the refresh does not hang.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Sets ll_discovery to grayscale (saturation 0) when the server time falls strictly between
     * the two parsed instants, and to full colour (1) otherwise. Any exception here is swallowed,
     * leaving the saturation unchanged.
     */
    private void applyTimeBasedSaturation() {
        try {
            final long end = DateUtils.parseDateTimeToMillis("2022-12-07 24:00:00");

            final long start = DateUtils.parseDateTimeToMillis("2022-11-30 12:13:00");

            DateUtils.fetchServerTime(new TimeCallback() {
                @Override
                public void onTime(long now) {
                    // Both comparisons are strict, so a time exactly at start or end gets full
                    // colour.
                    if (now > start && now < end) {
                        if (ll_discovery != null) {
                            // The null checks skip the change when the layout view is absent at
                            // callback time.
                            SaturationHelper.getInstance().applySaturation(ll_discovery, 0.0F);
                        }
                    } else {

                        if (ll_discovery != null) {
                            SaturationHelper.getInstance().applySaturation(ll_discovery, 1.0F);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Only pull-down refresh is used; each refresh reloads the whole feed.
     */
    private void setupRefresh() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDiscovery();
            }
        });
    }

    private void setupContent() {
        applyTimeBasedSaturation();

        // The list must exist before the adapter is built, because the adapter is given this same
        // list.
        items = new ArrayList<>();
        repository = new EventRepository(getApiClient(), getDisposables());
        adapter = new DiscoveryV3Adapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);



        // No other code in this class calls loadDiscovery, so the first load depends on this
        // automatic refresh reaching the onRefresh listener set on the next line.
        refreshLayout.autoRefresh();
        setupRefresh();
        setupScanButton();
        ll_search.setOnClickListener(this);
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        setupContent();
    }

    /**
     * All banners go into one row of type 1, and only when there is at least one banner.
     */
    private void addBanners(DiscoveryTo discoveryTo) {
        if ( discoveryTo.getBanners() != null && discoveryTo.getBanners().size() > 0) {
            DiscoveryItem discoveryItem = new DiscoveryItem();
            DiscoveryIndexTo discoveryIndexTo = new DiscoveryIndexTo();
            discoveryIndexTo.setBanners(discoveryTo.getBanners());
            discoveryItem.setData(discoveryIndexTo);
            discoveryItem.setItemType(1);
            items.add(discoveryItem);
        }
    }

    /**
     * All events go into one row of type 5, and only when the list is non-empty.
     */
    private void addEvents(DiscoveryTo discoveryTo) {
        List<EventEntity> events = discoveryTo.getEvents();

        if (events != null && events.size() > 0) {
            DiscoveryItem discoveryItem = new DiscoveryItem();
            DiscoveryIndexTo discoveryIndexTo = new DiscoveryIndexTo();
            discoveryIndexTo.setEvents(events);
            discoveryItem.setData(discoveryIndexTo);
            discoveryItem.setItemType(5);

            items.add(discoveryItem);
        }
    }

    /**
     * Today's entry becomes one row of type 2 when present.
     */
    private void addToday(DiscoveryTo discoveryTo) {
        TodayTo today = discoveryTo.getToday();

        if (today != null) {
            DiscoveryItem discoveryItem = new DiscoveryItem();
            DiscoveryIndexTo discoveryIndexTo = new DiscoveryIndexTo();
            discoveryIndexTo.setToday(today);
            discoveryItem.setData(discoveryIndexTo);
            discoveryItem.setItemType(2);
            items.add(discoveryItem);
        }
    }

    /**
     * Each topic becomes its own row. The first topic of a group whose title is non-empty carries
     * that title and gets type 6 for "double-lines" or 4 otherwise. Every other topic gets 7 for
     * "double-lines" or 3 otherwise. Example: group "A" with [double-lines, default] gives 6
     * (titled "A") then 3; an untitled group with [double-lines] gives 7.
     */
    private void addTopicGroups(DiscoveryTo discoveryTo) {
        List<TopicGroupsTo> topic_groups = discoveryTo.getTopic_groups();

        if (topic_groups != null && topic_groups.size() > 0) {
            for (int i = 0; i < topic_groups.size(); i++) {
                List<TopicTo> topics = topic_groups.get(i).topics;

                if (topics != null && topics.size() > 0) {

                    for (int j = 0; j < topics.size(); j++) {
                        TopicTo topic = topics.get(j);
                        DiscoveryItem discoveryItem = new DiscoveryItem();
                        DiscoveryIndexTo discoveryIndexTo = new DiscoveryIndexTo();
                        discoveryIndexTo.setTopicTo(topic);
                        discoveryItem.setData(discoveryIndexTo);

                        // Only j == 0 can carry the group title, and only when the title is
                        // neither null nor empty.
                        if (j == 0 && topic_groups.get(i).title != null && !"".equals(topic_groups.get(i).title)) {
                            if ("double-lines".equals(topic.getDisplay())) {
                                discoveryItem.setItemType(6);
                                //title
                                discoveryIndexTo.setGroup_title(topic_groups.get(i).title);
                            }else if ("default".equals(topic.getDisplay())){
                                discoveryItem.setItemType(4);
                                //title
                                discoveryIndexTo.setGroup_title(topic_groups.get(i).title);
                            }else {
                                discoveryItem.setItemType(4);
                                //title
                                discoveryIndexTo.setGroup_title(topic_groups.get(i).title);
                            }
                        } else {
                            if ("double-lines".equals(topic.getDisplay())) {
                                discoveryItem.setItemType(7);
                            }else if ("default".equals(topic.getDisplay())){
                                discoveryItem.setItemType(3);
                            }else {
                                discoveryItem.setItemType(3);
                            }
                        }
                        items.add(discoveryItem);
                    }
                }
            }
        }
    }

    /**
     * Called when camera permission is granted. It closes the explanation dialog and opens
     * QRcodeActivity.
     */
    @permissions.dispatcher.NeedsPermission("android.permission.CAMERA")
    void onCameraPermissionGranted() {
        dismissPermissionDialog();
        Intent intent = new Intent(getActivity(), QRcodeActivity.class);
        startActivity(intent);
    }

    /**
     * A plain denial closes the explanation dialog and shows a toast.
     */
    @OnPermissionDenied("android.permission.CAMERA")
    void onCameraPermissionDenied() {
        dismissPermissionDialog();
        Toast.makeText(getActivity(), getActivity().getString(R.string.denied_for_camera_permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * After "never ask again", the system prompt no longer appears, so the user is offered a jump
     * to the app settings screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @permissions.dispatcher.OnNeverAskAgain("android.permission.CAMERA")
    void onCameraPermissionNeverAskAgain() {
        dismissPermissionDialog();
        DialogUtils.showSwappedAlert(getActivity(), getString(R.string.confirm), getString(R.string.cancel),
                getString(R.string.dialog_title), getString(R.string.go_setting_camera_permission),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                new PermissionSettingsHelper(getActivity()).openAppSettings();
            }
        }, null);
    }

    /**
     * Makes the scan icon visible and routes its taps through the privacy check in onScanClicked.
     */
    public void setupScanButton() {
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setImageResource(R.drawable.ic_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanClicked();
            }
        });
    }

    /**
     * A no-op when no explanation dialog has been created yet.
     */
    void dismissPermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                // This case has no break and falls through to default, which only breaks, so the
                // effect is the same.
                Navigator.openSearch(activity);
            default:
                break;
        }
    }

    /**
     * Receive permission result from permission auto-processor.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // delegate the result of permissions request to the corresponding fun.
        CameraPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * The explanation dialog is stored before the request so the permission callbacks can dismiss
     * it.
     */
    public void showCameraPermissionDialog() {
        dialog = DialogUtils.createPermissionAlert(activity, "相机权限使用说明：",
                "为确保你能使用扫一扫、拍摄照片更换头像等服务，金庸听书需要申请你的相机权限。允许后，你可以随时通过手机系统设置对授权进行管理。");

        // check permissions
        CameraPermissions.requestCamera(this);
    }

    /**
     * Agreeing stores true and goes straight on to the camera permission step. Refusing, or
     * releasing the back key while the dialog shows, stores false.
     */
    public void showPrivacyDialog() {
        final Dialog dialog1 = DialogUtils.createLinkAlert(activity, "服务协议和隐私政策", "为了更好地保障您的合法权益，请您阅读并同意以下协议：《服务协议》和《隐私政策》。", "同意", "拒绝", new Runnable() {
            @Override
            public void run() {
                savePrivacyGrant(true, activity);
                showCameraPermissionDialog();
            }
        }, new Runnable() {
            @Override
            public void run() {
                savePrivacyGrant(false, activity);
            }
        });

        if (dialog1 != null) {
            dialog1.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Matching only ACTION_UP records one refusal per back press. Returning false
                    // leaves the back key's normal handling to the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        savePrivacyGrant(false, activity);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Stores the answer and starts analytics with it on every call, whether the user agreed or
     * refused. The channel is the fixed one when fixed or overridden; otherwise it comes from
     * ChannelUtils, with null or empty falling back to "dev".
     */
    public void savePrivacyGrant(boolean grant, Context context) {

        String channel;

        if (NetworkUtils.isChannelFixed() || NetworkUtils.isChannelOverridden()) {
            channel = NetworkUtils.getFixedChannel();
        } else {
            channel = ChannelUtils.getChannel(context);

            if (channel == null || "".equals(channel)) channel = "dev";
        }

        PreferenceHelper.getInstance(context).put("PrivacyGrant", grant);
        new AnalyticsHelper().init(context, channel, grant);
    }
}
