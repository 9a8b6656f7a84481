/*
 * Plays the episodes of one video item and hosts four tabbed fragments about it. initData reads
 * the video id from the intent, builds the repository, tabs and pager, then loads the item; its
 * success callback stores the episode list and calls playCurrent. mPosition indexes the current
 * episode in that list. Next-episode requests from the player or the event bus move it forward, a
 * TitleEvent from the episode list jumps it to a chosen id, and a cancelled purchase steps it
 * back. Free or purchased episodes get a play URL fetched; others open a purchase dialog whose
 * success fetches the URL and posts a ReloadEvent.
 */
package com.garveto.jinyong.activity.video;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.BookDetViewPagerAdapter;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.EpisodesEntity;
import com.garveto.jinyong.eventBusEvent.NextBottomFullscreenClickEvent;
import com.garveto.jinyong.eventBusEvent.ReloadEvent;
import com.garveto.jinyong.eventBusEvent.TitleEvent;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.TextViewFactory;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ContentRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放界面
 */

public class VideoPlayActivity extends BaseActivity implements MyVideoView.VideoNextListener {

    private String tag = VideoPlayActivity.class.getSimpleName();

    MyVideoView videoView;

    TabLayout tabLayout;

    ViewPager viewPager;

    /**
     * Index into cartoon.episodes of the episode being played or offered for sale; it starts at 0
     * and changes only through selectEpisode, playNext or a cancelled purchase.
     */
    private int mPosition = 0;

    private JZDataSource dataSource;

    private BookDetViewPagerAdapter adapter;

    private List<String> titles;

    /**
     * Fragment cache indexed by tab position, allocated with four slots in initTitles; loadPlayUrl
     * reads slot 1 to highlight the playing episode.
     */
    private BaseFragment[] fragments;

    private String videoId;    //视频id

    /**
     * Stays true until the first play URL arrives. The first play sets up and starts the player;
     * later episodes swap the source on the running player.
     */
    private boolean isFirstPlay = true;

    private ContentRepository repository;

    /**
     * Null until loadCartoon succeeds; playCurrent, playNext, updateNextButton and showBuyDialog
     * all read its episode list.
     */
    private CartoonsEntity cartoon;

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews() {
        videoView = (MyVideoView) findViewById(R.id.my_video_view);
        tabLayout = (TabLayout) findViewById(R.id.video_tablayout);
        viewPager = (ViewPager) findViewById(R.id.video_viewpager);

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_video_play;
    }

    /**
     * Returns the cached fragment for tab i, or builds one for videoId and caches it. Indexes 0 to
     * 3 map to the content, episode list, comment and related tabs, matching the title order in
     * initTitles. It needs the array from initTitles to exist first.
     */
    private BaseFragment createFragment(int i) {
        BaseFragment fragment = this.fragments[i];
        if (fragment != null) {
            return fragment;
        }

        switch (i) {
            case 0:
                fragment = VideoContentFragment.newInstance(videoId);
                break;
            case 1:
                fragment = VideoSectionFragment.newInstance(videoId);
                break;
            case 2:
                fragment = VideoCommentFragment.newInstance(videoId);
                break;
            case 3:
                fragment = VideoRelevantFragment.newInstance(videoId);
                break;
        }

        this.fragments[i] = fragment;
        return fragment;
    }

    /**
     * Creates the four-slot fragment array and the four tab titles in tab order; the order must
     * stay in step with the cases in createFragment.
     */
    private void initTitles() {
        fragments = new BaseFragment[4];
        titles = new ArrayList<>();

        titles.add(getString(R.string.label_book_descriptors));
        titles.add(getString(R.string.list));
        titles.add(getString(R.string.comment));
        titles.add(getString(R.string.periphery));
    }

    //获取视频详情
    private void loadCartoon() {

        // Playback starts only from this callback; on failure nothing happens, so no episode plays
        // and no message is shown.
        repository.loadCartoon(videoId, new ResultCallback<CartoonsEntity>() {
            @Override
            public void onSuccess(CartoonsEntity entity) {
                cartoon = entity;
                playCurrent();
            }

            @Override
            public void onFailure(Throwable throwable, Boolean noNetwork) {

            }
        });
    }

    /**
     * Sets mPosition to the index of the episode whose id matches; if ids repeat, the last match
     * wins. For ids [a, b, c] and "b", mPosition becomes 1. An unmatched id keeps the old value,
     * while a null id or an unloaded list resets it to 0.
     */
    private void selectEpisode(String episodeId) {
        if (episodeId != null && cartoon != null && cartoon.episodes != null) {
            int n = 0;
            for (EpisodesEntity episode : cartoon.episodes) {
                if (episode.id.equals(episodeId)) {
                    mPosition = n;
                }
                n++;
            }
        } else {
            mPosition = 0;
        }
    }

    private void loadPlayUrl(final String episodeId) {
        repository.getDownloadUrl(episodeId, new ResultCallback<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity entity) {
                LogUtils.d(tag, "downloadUrlEntity == " + entity.url);
                // Drops a late reply once the user has moved on. For example, if the request was
                // for index 2's episode but mPosition is now 3, it returns early, so an old reply
                // cannot replace the newer episode's video.
                if (!cartoon.episodes.get(mPosition).id.equals(episodeId)) {
                    return;
                }

                dataSource = new JZDataSource(entity.url, cartoon.episodes.get(mPosition).title);
                // Only the first episode needs a full setUp and start; later ones reuse the same
                // player through changeUrl.
                if (isFirstPlay) {
                    isFirstPlay = false;
                    videoView.setUp(dataSource, Jzvd.SCREEN_NORMAL);
                    videoView.startVideo();
                } else {
                    videoView.changeUrl(dataSource, 0L);
                }

                // Highlights the playing episode in the list tab, but only when slot 1 holds a
                // VideoSectionFragment.
                if (fragments != null && fragments.length > 1 && fragments[1] instanceof VideoSectionFragment) {
                    VideoSectionFragment fragment = (VideoSectionFragment) fragments[1];
                    fragment.highlightEpisode(cartoon.episodes.get(mPosition).id);
                }
            }

            @Override
            public void onFailure(Throwable throwable, Boolean noNetwork) {
            }
        });
    }

    /**
     * Buys the episode as product type "episode". On success it fetches the play URL and posts a
     * ReloadEvent, which makes the episode list fragment reload purchase state. Failure does
     * nothing.
     */
    private void purchaseEpisode(final String episodeId) {
        ProductBuyRawIdStringEntity entity = new ProductBuyRawIdStringEntity("episode", episodeId);
        repository.buyProduct(entity, new ResultCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                loadPlayUrl(episodeId);
                EventBusUtils.post(new EventWrapper<Object>(new ReloadEvent()));
            }

            @Override
            public void onFailure(Throwable throwable, Boolean noNetwork) {
            }
        });
    }

    /**
     * Adds one tab per title and fills any empty fragment slot. Only the selected tab carries a
     * custom title view: selecting a tab adds one and deselecting removes it.
     */
    private void setupTabs() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.removeAllTabs();

        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));

            if (fragments[i] == null) {
                fragments[i] = createFragment(i);
            }
        }

        // The listener is added after the tabs exist, so the first tab's selection fires no
        // callback; its custom view is therefore set here by hand.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        firstTab.setCustomView(TextViewFactory.createTitleTextView(context, firstTab.getText()));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setCustomView(TextViewFactory.createTitleTextView(context, tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * Handles two events. A fullscreen next-episode click advances like the player's own next
     * button. A TitleEvent carries the id of an episode tapped in the list, and that episode is
     * then played from its index.
     */
    @Override
    protected void onEvent(EventWrapper eventWrapper) {
        if (eventWrapper.getData() instanceof NextBottomFullscreenClickEvent) {
            //点击下一集,横屏时
            LogUtils.d(tag, "NextBottomFullscreenClickEvent === ");
            playNext();
        } else if (eventWrapper.getData() instanceof TitleEvent) {
            selectEpisode(((TitleEvent) eventWrapper.getData()).getValue());
            LogUtils.d(tag, "PlaySectionVideoEvent position =  " + mPosition);
            playCurrent();
        }
    }


    private void initPlayList() {
        List<String> urls = new ArrayList<>();
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=185215&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=188309&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=15147&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=6670&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=5662&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=9406&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=187605&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=187218&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=7024&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        urls.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=186729&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");

        // Registers this activity so the player's next button reaches onNextVideo.
        videoView.setJzVideoListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getStringExtra yields null when the extra is absent; that null then flows into every
        // fragment and into loadCartoon.
        videoId = getIntent().getStringExtra("videoId");

        repository = new ContentRepository(getApiClient(), getDisposables());

        initPlayList();

        initTitles();
        // setupTabs must fill the fragment array before it is handed to the adapter below.
        setupTabs();
        adapter = new BookDetViewPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);
        tabLayout.setupWithViewPager(viewPager);

        // The item is loaded last, so playback starts only after the tabs and fragments exist,
        // which loadPlayUrl relies on for slot 1.
        loadCartoon();
    }

    private void playCurrent() {
        // An unloaded or empty episode list ends here with a toast, before any index is read.
        if (cartoon == null || cartoon.episodes == null || cartoon.episodes.size() <= 0) {
            LogUtils.d(tag, "没有章节");
            ToastUtils.showToast(context, "没有视频章节");
            return;
        }

        EpisodesEntity episode = cartoon.episodes.get(mPosition);
        // Free or already bought episodes fetch their URL at once; others open the purchase
        // dialog. Either way the next button is refreshed for the current index.
        if (episode.is_free || episode.has_purchased) {
            loadPlayUrl(episode.id);
        } else {
            showBuyDialog(mPosition);
        }
        updateNextButton(mPosition);
    }

    /**
     * Disables next only on the last index. With 5 episodes, position 4 disables it and positions
     * 0 to 3 enable it.
     */
    private void updateNextButton(int position) {
        if (position == cartoon.episodes.size() - 1) {
            videoView.setNextEnabled(false);
        } else {
            videoView.setNextEnabled(true);
        }
    }

    private void playNext() {
        // Advances only when a later episode exists; on the last one it shows a toast and keeps
        // mPosition.
        if (mPosition < cartoon.episodes.size() - 1) {
            mPosition++;
            LogUtils.d(tag, "mPosition == " + mPosition);
            playCurrent();
        } else {
            Toast.makeText(this, "已经是最后一集", Toast.LENGTH_SHORT).show();
        }
        updateNextButton(mPosition);
    }

    @Override
    public void onNextVideo() {
        LogUtils.d(tag, "nextClick == ");
        playNext();
    }

    private void showBuyDialog(final int position) {
        // Buying needs a login token; without one only a prompt is shown and mPosition is left
        // unchanged.
        if (MyApplication.getToken() == null) {
            ToastUtils.showToast(context, getString(R.string.label_register_or_login));
            return;
        }

        if (cartoon == null || cartoon.episodes == null) {
            ToastUtils.showToast(context, "视频信息为null");
            return;
        }

        final EpisodesEntity episode = cartoon.episodes.get(position);
        // The confirmation text is the buy-section string formatted with the episode's price.
        String message = String.format(context.getString(R.string.dialog_buy_section),
                episode.price);
        String title = context.getString(R.string.dialog_title);

        DialogUtils.showConfirmAlert(context, title, message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            purchaseEpisode(episode.id);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ToastUtils.showToast(context, "取消购买");
                        // Cancelling steps mPosition back one, never below 0, which undoes a step
                        // made by playNext. For example, cancelling at index 3 returns to 2, so
                        // the next button and the next request start from there.
                        if (mPosition > 0) {
                            mPosition--;
                        }
                        LogUtils.d(tag, "取消购买 mPosition == " + mPosition);
                        updateNextButton(mPosition);
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave fullscreen; only when it declines
        // does the activity close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player once the screen is destroyed, so playback does not outlive it.
        Jzvd.releaseAllVideos();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback while the activity is in the background; onResume resumes it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        Jzvd.goOnPlayOnResume();
        super.onResume();
    }
}
