/*
 * Builds the discovery screen: it sets up a banner carousel, pull-to-refresh and three grids, then
 * requests discovery data over HTTP. A successful response is parsed into a DiscoveryTo, which
 * supplies the banner covers, topics, today's programmes and events. Each section is shown or
 * hidden depending on whether its data is present, and today's programmes are filtered against a
 * network time before they reach the live grid. Taps on banners, grid items and section headers
 * open detail or list screens, and the scan button goes through the permissions dispatcher, which
 * calls back into the annotated camera methods. The data callback writes banners, shownPrograms
 * and events, and the click handlers read them later.
 */
package com.garveto.jinyong.activity.discovery;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.BaseFragment;
import com.garveto.jinyong.activity.listenlibrary.BookDetailsActivity;
import com.garveto.jinyong.activity.underworld.UnderwordDetailsActivity;
import com.garveto.jinyong.activity.underworld.UnderwordListActivity;
import com.garveto.jinyong.adapter.EventAdapter;
import com.garveto.jinyong.adapter.DiscoveryGridViewTodayLiveAdapter;
import com.garveto.jinyong.adapter.DiscoveryGridViewTopicAdapter;
import com.garveto.jinyong.callback.GetNetTimeCallBack;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.entity.EventEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.TimeHelper;
import com.garveto.jinyong.to.BannerTo;
import com.garveto.jinyong.to.DiscoveryTo;
import com.garveto.jinyong.to.ProgramsTo;
import com.garveto.jinyong.to.TodayTo;
import com.garveto.jinyong.to.TopicTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.PermissionSettingsHelper;
import com.garveto.jinyong.utils.TmallCouponUtil;
import com.garveto.jinyong.widget.GridViewNoScroll;
import com.garveto.jinyong.widget.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The camera methods below are package-private so the dispatcher in the same package can call
 * them, and onRequestPermissionsResult forwards results to that dispatcher.
 */
@RuntimePermissions
public class DiscoveryFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    @ViewInject(R.id.banner)
    private Banner banner;

    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshScrollView pullToRefreshScrollView;

    @ViewInject(R.id.dg)
    private GridViewNoScroll livedg;

    @ViewInject(R.id.dg2)
    private GridViewNoScroll topicdg;

    @ViewInject(R.id.dg3)
    private GridViewNoScroll underworddg;

    private DiscoveryGridViewTodayLiveAdapter liveAdapter;

    private DiscoveryGridViewTopicAdapter topicAdapter;

    private EventAdapter eventAdapter;

    /**
     * Today's full programme list, kept as it arrives before it is filtered by end time.
     */
    private List<ProgramsTo> programsBeens;

    private List<TopicTo> topics;

    private List<EventEntity> events;

    /**
     * Cover image of each banner, in the same order as banners, handed to the Banner widget.
     */
    private String[] bannersurl;

    private TodayTo today;

    /**
     * Replaced on each successful load and read by the banner click listener by position.
     */
    List<BannerTo> banners;

    List<ProgramsTo> shownPrograms;

    @ViewInject(R.id.img_back)
    private ImageView back;

    @ViewInject(R.id.img_search)
    private ImageView img_search;

    @ViewInject(R.id.text_title)
    private TextView text_title;

    @ViewInject(R.id.v_editor)
    private View v_editor;

    @ViewInject(R.id.ll_editor_picks)
    private LinearLayout ll_editor_picks;

    @ViewInject(R.id.tv_zb)
    private TextView tv_zb;

    @ViewInject(R.id.v_events)
    private View v_events;

    @ViewInject(R.id.ll_events)
    private LinearLayout ll_events;

    @ViewInject(R.id.ll_worth_listen)
    private LinearLayout ll_worth_listen;

    /**
     * Turns the back-arrow slot in the title bar into a scan button, and tapping it checks the
     * camera permission before opening QRcodeActivity.
     */
    public void ErCodeButton() {
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.ic_scan);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dispatcher opens the camera screen at once if the permission is already
                // held, and otherwise only after the user grants it.
                DiscoveryFragmentPermissionsDispatcher.showCameraWithPermissionCheck(DiscoveryFragment.this);
            }
        });
    }

    public void hideMenuButton() {
        img_search.setVisibility(View.GONE);
    }

    /**
     * Reached only through the dispatcher, once the camera permission is held.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        startActivity(new Intent(getActivity(),QRcodeActivity.class));
    }

    /**
     * Called when the user declines the request and may still be asked again later.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera() {
        Toast.makeText(getActivity(), getActivity().getString(R.string.denied_for_camera_permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the request is declined and the system will no longer show the prompt, so the
     * dialog offers to open the app's settings screen instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        AlertDialogUtil.showDialog2(getActivity(), getString(R.string.confirm), getString(R.string.cancel), getString(R.string.dialog_title), getString(R.string.go_setting_camera_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PermissionSettingsHelper(getActivity()).openAppSettings();
            }
        }, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, because initialize casts getActivity() to
        // BaseActivity and builds its adapters with it.
        initialize();
    }

    private void initialize() {
        initBanner();
        getDiscoverData();
        initPulltoReflesh();
        // Creates the adapters that the data callback fills, so they must be set before the
        // response requested above is handled.
        initGridView();
        inititle();
        // Starts as an empty list, and a successful load replaces it.
        topics = new ArrayList<>();
        // Only the live grid and the event grid report item taps, and onItemClick switches on
        // these two grid ids.
        livedg.setOnItemClickListener(this);
        underworddg.setOnItemClickListener(this);
        ErCodeButton();
        text_title.setTextColor(getResources().getColor(R.color.font_7));
        text_title.setText(getString(R.string.label_main_discovery));
        BaseActivity activity = (BaseActivity) getActivity();
        // Hands the layout's play-button view to the host activity along with the running icon.
        activity.showPlayButton(R.drawable.ic_running, aQuery.getView().findViewById(R.id.img_play));
    }

    private void inititle() {
        ll_editor_picks.setOnClickListener(this);
        ll_events.setOnClickListener(this);
        ll_worth_listen.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Used both at startup and on pull-to-refresh; each success replaces banners, topics, today
     * and events and then rebinds every section.
     */
    private void getDiscoverData() {
        HttpHelper.getDiscovery(new HttpHelper.Callback() {
            @Override
            public void onSuccess(int code, String data) {
                // The code below treats a null entity as having no sections: the helpers return
                // empty lists and today and events become null.
                DiscoveryTo entity = new GsonUtil().parseJson(data.toString(), DiscoveryTo.class);
                banners = getBanersData(entity);
                topics = getTopics(entity);

                // Covers are copied in order, so bannersurl[i] matches banners.get(i), and an
                // empty banner list gives an empty array.
                bannersurl = new String[banners.size()];
                for (int i = 0; i < bannersurl.length; i++) {
                    bannersurl[i] = banners.get(i).getCover();
                }

                today = entity == null ? null : entity.getToday();
                events = entity == null ? null : entity.getEvents();

                // Without today's data, the live grid, its header and its divider view are hidden.
                if (today == null) {
                    livedg.setVisibility(View.GONE);
                    ll_worth_listen.setVisibility(View.GONE);
                    v_editor.setVisibility(View.GONE);
                } else {
                    // The live grid is shown only after the network time arrives, because
                    // programmes are filtered by comparing their end times with that time.
                    TimeHelper.getNetTime(new GetNetTimeCallBack() {
                        @Override
                        public void setTime(long times) {
                            livedg.setVisibility(View.VISIBLE);
                            ll_worth_listen.setVisibility(View.VISIBLE);
                            v_editor.setVisibility(View.VISIBLE);

                            programsBeens = today.getPrograms();
                            // The adapter gets the list that getShowProgramms also stores in
                            // shownPrograms, so tap positions index the same items the grid shows.
                            liveAdapter.setToday(getShowProgramms(programsBeens, times), times);
                        }
                    });

                }



                if (topics == null) {
                    topicdg.setVisibility(View.GONE);
                    ll_editor_picks.setVisibility(View.GONE);
                } else {
                    topicdg.setVisibility(View.VISIBLE);
                    ll_editor_picks.setVisibility(View.GONE);
                    topicAdapter.setEditorsPicksBean(topics);
                }


                // events comes straight from the entity and can be null, which hides the events
                // grid and both of its header views.
                if (events == null) {
                    v_events.setVisibility(View.GONE);
                    underworddg.setVisibility(View.GONE);
                    ll_events.setVisibility(View.GONE);
                } else {
                    v_events.setVisibility(View.VISIBLE);
                    underworddg.setVisibility(View.VISIBLE);
                    ll_events.setVisibility(View.VISIBLE);
                    eventAdapter.setEvents(events);
                }

                // Banner images are set after the sections are bound, and the refresh indicator is
                // closed here as well as by the two-second timer in initPulltoReflesh.
                initBanner(bannersurl);
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(int code, String err) {
                livedg.setVisibility(View.GONE);
                topicdg.setVisibility(View.GONE);
                underworddg.setVisibility(View.GONE);
                ll_editor_picks.setVisibility(View.GONE);
                ll_events.setVisibility(View.GONE);
                ll_worth_listen.setVisibility(View.GONE);
                v_editor.setVisibility(View.GONE);
                v_events.setVisibility(View.GONE);
                pullToRefreshScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * Copies the topics into a new list, or returns an empty list when entity or its topics are
     * null, so the result is never null.
     */
    private List<TopicTo> getTopics(DiscoveryTo entity) {
        List<TopicTo> topicBeens = new ArrayList<TopicTo>();
        if (entity != null && entity.getTopics() != null) {
            topicBeens.addAll(entity.getTopics());
        }
        return topicBeens;
    }

    /**
     * Keeps programmes whose end time is after now. For ends at 10:00, 12:00 and 14:00 with now at
     * 13:00, only the 14:00 one stays. The result is also kept in shownPrograms, which onItemClick indexes
     * by grid position, so shownPrograms must be exactly what the live adapter shows.
     */
    private List<ProgramsTo> getShowProgramms(List<ProgramsTo> programsBeens, long now) {
        shownPrograms = new ArrayList<>();
        shownPrograms.clear();
        for (int i = 0; i < programsBeens.size(); i++) {
            // The end time is converted by TimeHelper.timeToMillis so it can be compared with now,
            // the network time in milliseconds.
            long endT = TimeHelper.timeToMillis(programsBeens.get(i).getEnd());
            if (endT > now) {
                shownPrograms.add(programsBeens.get(i));
            }
        }
        //如果全部播完了 ,则显示全部节目
        if (shownPrograms.size() == 0) {
            shownPrograms.addAll(programsBeens);
        }
        return shownPrograms;
    }

    /**
     * Copies the banners the same way as getTopics and returns an empty list rather than null, so
     * bannersurl can be sized from the result.
     */
    private List<BannerTo> getBanersData(DiscoveryTo entity) {
        List<BannerTo> bannerList = new ArrayList<BannerTo>();
        if (entity != null && entity.getBanners() != null) {
            bannerList.addAll(entity.getBanners());
        }
        return bannerList;
    }

    private void initGridView() {
        liveAdapter = new DiscoveryGridViewTodayLiveAdapter(getActivity(), 0);
        livedg.setAdapter(liveAdapter);
        topicAdapter = new DiscoveryGridViewTopicAdapter(getActivity());
        topicdg.setAdapter(topicAdapter);
        eventAdapter = new EventAdapter(getActivity());
        underworddg.setAdapter(eventAdapter);
    }

    private void initPulltoReflesh() {
        pullToRefreshScrollView.setFocusableInTouchMode(true);
        // Only a pull down from the top starts a refresh.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The indicator is closed after 2000 ms even if no response has arrived, so a slow
                // or lost request does not leave it spinning, and both data callbacks close it
                // too.
                pullToRefreshScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                }, 2000);
                getDiscoverData();
            }
        });
    }

    private void initBanner(String[] images) {
        banner.setImages(images);
    }

    /**
     * Sets a 5000 ms slide interval and registers the tap handler; the images are supplied later
     * by initBanner(String[]) once data arrives.
     */
    private void initBanner() {
        banner.setDelayTime(5000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                // Click positions are treated as one-based: banners.get(position - 1) reads the
                // tapped banner, so position 1 opens the first entry.
                Intent intent = new Intent();
                if (banners != null) {
                    // The first target present wins, checked in this order: event, bundle, book,
                    // non-empty URL, ebook. A product with none of these does nothing.
                    if (banners.get(position - 1).getProduct() != null) {
                        if (banners.get(position - 1).getProduct().getEvent() != null) {
                            intent.putExtra("eventId", banners.get(position - 1).getProduct().getEvent().getId());
                            intent.putExtra("title", banners.get(position - 1).getTitle());
                            intent.setClass(getActivity(), UnderwordDetailsActivity.class);
                            startActivity(intent);
                        } else if (banners.get(position - 1).getProduct().getBundle() != null) {
                            intent.putExtra("bundleId", banners.get(position - 1).getProduct().getBundle().getId());
                            intent.putExtra("title", banners.get(position - 1).getTitle());
                            intent.setClass(getActivity(), BundleActivity.class);
                            startActivity(intent);
                        } else if (banners.get(position - 1).getProduct().getBook() != null) {
                            intent.putExtra("bookId", banners.get(position - 1).getProduct().getBook().id);
                            intent.putExtra("title", banners.get(position - 1).getTitle());
                            intent.setClass(getActivity(), BookDetailsActivity.class);
                            startActivity(intent);
                        } else if (banners.get(position - 1).getProduct().getUrl() != null && !"".equals(banners.get(position - 1).getProduct().getUrl())) {
                            TmallCouponUtil.goBrowser(getActivity(), banners.get(position - 1).getProduct().getUrl());
                        } else if (banners.get(position - 1).getProduct().getEbook() != null) {
                            EBookSimpleEntity entity = banners.get(position - 1).getProduct().getEbook();
                            ActivityRequest.goEbookDetailActivity(getActivity(), entity.getId(), entity.getTitle());
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on both show and hide; it redraws the live grid and resets the text of the live
     * section's header.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        liveAdapter.notifyDataSetChanged();
        tv_zb.setText(R.string.lable_worth_listen);
    }

    @Override
    public int getResource() {
        return R.layout.fragment_discovery_2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.dg:
                // The tap only proceeds when ClickUtils.isValidClick() returns true.
                if (ClickUtils.isValidClick()) {
                    // Fetches the network time again on every accepted tap and only then decides
                    // which screen to open.
                    TimeHelper.getNetTime(new GetNetTimeCallBack() {
                        @Override
                        public void setTime(long times) {
                            // The time callback can arrive after the fragment has left its
                            // activity, and without this check getActivity() below would be null.
                            if (getActivity() == null) {
                                return;
                            }
                            // position indexes shownPrograms, the same list the live adapter was
                            // given.
                            long startT = TimeHelper.timeToMillis(shownPrograms.get(position).getStart());
                            long endT = TimeHelper.timeToMillis(shownPrograms.get(position).getEnd());
                            // A programme that is airing opens the live player, and one that has
                            // finished or not yet started opens WorthListeningActivity. For start
                            // 12:00 and end 14:00, a time of 13:00 goes live and 14:30 does not,
                            // so when every programme has ended, every tap leads to
                            // WorthListeningActivity.
                            if (startT < times && endT > times) {
                                intent.setClass(getActivity(), PlayerActivity5.class);
                                intent.putExtra("action", "live");
                                // If PlayerActivity5 is already in the task, CLEAR_TOP closes the
                                // activities above it and delivers the intent to it instead of
                                // stacking a second copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                            } else {
                                intent.setClass(getActivity(), WorthListeningActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }
                break;
            case R.id.dg3:
                // events is the same list given to eventAdapter, so grid positions line up with
                // it.
                intent.putExtra("eventId", events.get(position).getId());
                intent.putExtra("title", events.get(position).getTitle());
                intent.setClass(getActivity(), UnderwordDetailsActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Header taps pick the target screen by view id, and one startActivity call after the
        // switch opens it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_events:
                intent.setClass(getActivity(), UnderwordListActivity.class);
                break;
            case R.id.ll_worth_listen:
                intent.setClass(getActivity(), WorthListeningActivity.class);
                break;
        }
        getActivity().startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the request code and then calls showCamera, showNeverAskForCamera
        // or showDeniedForCamera.
        DiscoveryFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
