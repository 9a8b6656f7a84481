/*
 * Lists a video's episodes and lets the user play or buy one. initViews reads the id stored by
 * newInstance and, when present, loads the item into the adapter and handles taps. A free or
 * purchased episode posts a TitleEvent with its id, which the hosting activity plays; any other
 * episode opens a purchase confirmation. A successful purchase here, or a ReloadEvent from the
 * activity's own purchase, reloads the list, and the activity calls highlightEpisode to mark the
 * playing episode.
 */
package com.garveto.jinyong.activity.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.EpisodeListAdapter;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.EpisodesEntity;
import com.garveto.jinyong.eventBusEvent.ReloadEvent;
import com.garveto.jinyong.eventBusEvent.TitleEvent;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ContentRepository;

/**
 * 视频章节列表
 */

public class VideoSectionFragment extends BaseFragment {

    private String tag = VideoSectionFragment.class.getSimpleName();

    ListView listView;

    private String videoId;
    private EpisodeListAdapter adapter;
    private ContentRepository repository;
    /**
     * Null until loadEpisodes succeeds. The tap handler indexes its episode list by row position,
     * so the adapter must show that same list in the same order.
     */
    private CartoonsEntity cartoon;

    private void loadEpisodes() {
        repository.loadCartoon(videoId, new ResultCallback<CartoonsEntity>() {
            @Override
            public void onSuccess(CartoonsEntity entity) {
                cartoon = entity;
                // The fragment field and the adapter get the same episode list, which keeps row
                // positions and list indexes aligned.
                adapter.setEpisodes(entity.episodes);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean noNetwork) {
            }
        });
    }

    /**
     * After a successful purchase the list is reloaded so the episode shows as bought. Nothing is
     * played here; the user taps the episode again to play it.
     */
    private void purchaseEpisode(final String episodeId) {
        ProductBuyRawIdStringEntity entity = new ProductBuyRawIdStringEntity("episode",
                episodeId);
        repository.buyProduct(entity, new ResultCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                LogUtils.d(tag, "购买成功");
                ToastUtils.showToast(activity, activity.getString(R.string.dialog_purchase_success));
                loadEpisodes();
            }

            @Override
            public void onFailure(Throwable throwable, Boolean noNetwork) {
            }
        });
    }

    public static VideoSectionFragment newInstance(String id) {
        VideoSectionFragment videoSectionFragment = new VideoSectionFragment();

        Bundle bundle = new Bundle();
        bundle.putString("videoId", id);
        videoSectionFragment.setArguments(bundle);

        return videoSectionFragment;
    }

    @Override
    public void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.video_section_list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_section;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Falls back to null when the fragment was created without arguments.
        videoId = (this.getArguments() != null) ? this.getArguments().getString("videoId") : null;

        repository = new ContentRepository(getApiClient(), getDisposables());

        // Without an id, no adapter, loading or tap handling is set up; only a toast is shown.
        if (this.videoId != null) {
            adapter = new EpisodeListAdapter(activity);
            listView.setAdapter(adapter);

            loadEpisodes();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The row position is used directly as an index into the loaded episode list.
                    EpisodesEntity episode = cartoon.episodes.get(position);
                    if (episode.is_free || episode.has_purchased) {
                        LogUtils.d(tag, "根据章节id获取视频连接播放");
                        EventBusUtils.post(new EventWrapper<Object>(new TitleEvent(episode.id)));
                    } else {
                        showBuyDialog(episode);
                    }
                }
            });
        } else {
            ToastUtils.showToast(activity, "视频id==null");
        }
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void onEvent(EventWrapper eventWrapper) {
        // A ReloadEvent arrives after the activity completes a purchase, so the list refreshes the
        // episode's bought state.
        if (eventWrapper.getData() instanceof ReloadEvent) {
            loadEpisodes();
        }
    }

    /**
     * Passes the id to the adapter, which marks that episode as selected.
     */
    public void highlightEpisode(String episodeId) {
        adapter.setSelectedId(episodeId);
    }

    public void showBuyDialog(EpisodesEntity episode) {
        String message = String.format(this.activity.getString(R.string.dialog_buy_section),
                episode.price);

        DialogUtils.showConfirmAlert(this.activity, this.activity.getString(R.string.prompt),
                message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The refresh broadcast goes out on every confirm, before the login check,
                        // so it is sent even when no purchase follows.
                        VideoSectionFragment.this.activity.sendBroadcast(new Intent().setAction(AppConstants.refreshDataAction));

                        // Without a login token only a login prompt is shown; with one the episode
                        // is bought.
                        if (MyApplication.getToken() == null) {
                            LogUtils.d(tag, "登录");
                            ToastUtils.showToast(activity, activity.getString(R.string.login_listen));
                        } else {
                            LogUtils.d(tag, "购买");
                            // 购买
                            purchaseEpisode(episode.id);
                        }
                    }
                }, null);
    }

}
