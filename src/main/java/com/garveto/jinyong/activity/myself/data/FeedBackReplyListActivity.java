/*
 * Shows one feedback entry as a list header with its text, time and attached images, and below it
 * a paged list of replies loaded ten at a time. initData builds the header and the list, loads the
 * feedback once, and wires pull-to-refresh and load-more. onResume resets the page to 1 and
 * reloads the replies, so the list is rebuilt each time the screen returns to the foreground, for
 * example after the reply screen opened from the header. The page field holds the next page to
 * request and is shared by every reply load, which uses it to drop responses that arrive after a
 * refresh has started over.
 */
package com.garveto.jinyong.activity.myself.data;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.post.GlideImageLoader;
import com.garveto.jinyong.adapter.FeedbackImageAdapter;
import com.garveto.jinyong.adapter.ReplyFeedbackAdapter;
import com.garveto.jinyong.entity.FeedBackEntity;
import com.garveto.jinyong.entity.ReplyFeedbackEntity;
import com.garveto.jinyong.to.FeedbackReplyListTo;
import com.garveto.jinyong.to.UserViewInfo;
import com.garveto.jinyong.utils.TimeUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.garveto.jinyong.widget.GridViewNoScroll;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FeedBackReplyListActivity extends BaseActivity {


    private ListView replyListView = null;
    private ReplyFeedbackAdapter replyAdapter;
    private List<ReplyFeedbackEntity> replies;
    private TextView userIdText, contentText, timeText, replyText;
    /**
     * Taken from the "id" intent extra; the header request and every reply request are keyed by
     * it.
     */
    private String feedbackId;

    GridViewNoScroll imageGrid;

    SmartRefreshLayout refreshLayout;
    /**
     * Next reply page to request, starting at 1. Refresh and onResume reset it to 1, and only an
     * accepted response advances it.
     */
    int page = 1;
    UserRepository repository;

    /**
     * Requests one page of ten replies and merges it into replies. The page is captured in
     * requestedPage so the callback can tell whether it still answers the current request: if a
     * refresh sets page back to 1 while page 2 is in flight, page is 1 when the answer arrives and
     * the page-2 result is discarded instead of being appended to the fresh list.
     */
    private void loadReplies() {
        final int requestedPage = page;
        repository.fetchFeedbackReplies(feedbackId, requestedPage, 10, new ResultCallback<FeedbackReplyListTo>() {
            @Override
            public void onSuccess(FeedbackReplyListTo to) {
                // A response for a page other than the one now expected is stale and is dropped.
                if (requestedPage != page) {
                    return;
                }
                // Page 1 replaces the whole list and re-enables load-more, while a later page that
                // comes back empty marks the end of data.
                if (requestedPage == 1) {
                    replies.clear();
                    refreshLayout.setNoMoreData(false);
                } else if (to.size() == 0) {
                    refreshLayout.setNoMoreData(true);
                }
                // The counter advances even for an empty page, so after pages 1 and 2 are accepted
                // the next load asks for page 3.
                page++;
                replies.addAll(to);
                replyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable ex, Boolean isNetworkError) {
            }
        });
    }

    /**
     * Fetches the feedback entry once and fills the header with it. A failure leaves the header as
     * inflated.
     */
    private void loadFeedback() {
        repository.fetchFeedback(feedbackId, new ResultCallback<FeedBackEntity>() {
            @Override
            public void onSuccess(FeedBackEntity entity) {
                showFeedback(entity);
            }

            @Override
            public void onFailure(Throwable ex, Boolean isNetworkError) {
            }
        });
    }

    /**
     * Binds the header's views, which showFeedback later writes into, so it must run before any
     * feedback arrives. The reply link opens the add-feedback screen for this same feedbackId.
     */
    private void initHeaderViews(View v) {
        userIdText = (TextView) v.findViewById(R.id.feedback_tv_user_id);
        contentText = (TextView) v.findViewById(R.id.feedback_tv_content);
        timeText = (TextView) v.findViewById(R.id.feedback_tv_time);
        timeText = (TextView) v.findViewById(R.id.feedback_tv_time);
        replyText = (TextView) v.findViewById(R.id.feedback_tv_reply);
        imageGrid = (GridViewNoScroll)v.findViewById(R.id.feedback_detail_image);
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openAddFeedback(context, feedbackId);
            }
        });
        // Thumbnails are laid out three per row.
        imageGrid.setNumColumns(3);
    }

    private void showFeedback(FeedBackEntity entity) {
        // The header is filled only when a login token exists. The name shown is the logged-in
        // user's nickname from the cached login, not a field of entity.
        if(MyApplication.getToken()!=null){
            userIdText.setText(MyApplication.currentLoginTo().nickname);
            // The grid is hidden when there are no attachments, but the adapter is still set with
            // whatever array the entity holds.
            if(entity.getAttachments() != null && entity.getAttachments().length > 0){
                imageGrid.setVisibility(View.VISIBLE);
            }else{
                imageGrid.setVisibility(View.GONE);
            }
            FeedbackImageAdapter imageAdapter = new FeedbackImageAdapter(context, entity.getAttachments());
            imageGrid.setAdapter(imageAdapter);
            // On a tap, every attachment is wrapped for the previewer, and the preview opens at
            // the tapped position with a numeric indicator.
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    List<UserViewInfo> imageList=new ArrayList<>();
                    for (int i = 0; i < entity.getAttachments().length; i++) {
                        imageList.add(new UserViewInfo(entity.getAttachments()[i]));
                    }
                    // Record each visible thumbnail's screen bounds for the preview animation
                    for (int i = imageGrid.getFirstVisiblePosition(); i < imageList.size(); i++) {
                        // getChildAt counts only on-screen children, so the adapter position is
                        // shifted by the first visible position: with first visible 3, position 4
                        // maps to child 1. Items with no child view keep an empty Rect.
                        View itemView = imageGrid.getChildAt(i - imageGrid.getFirstVisiblePosition());
                        Rect bounds = new Rect();
                        if (itemView != null) {
                            ImageView thumbView = (ImageView) itemView.findViewById(R.id.image);
                            thumbView.getGlobalVisibleRect(bounds);
                        }
                        imageList.get(i).setBounds(bounds);
                    }
                    GPreviewBuilder.from(FeedBackReplyListActivity.this)
                            .setData(imageList)
                            .setCurrentIndex(position)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();

                }
            });
            contentText.setText(entity.getContent());
            timeText.setText(TimeUtils.formatRelativeTime(entity.getCreated_at()));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The previewer loads images through Glide, and this must be set before any thumbnail tap
        // starts a preview.
        ZoomMediaLoader.getInstance().init(new GlideImageLoader());

        // Created only once, from the base activity's API client and disposables.
        if(repository==null){
            repository = new UserRepository(getApiClient(), getDisposables());
        }
        replyListView = (ListView) findViewById(R.id.lv_feedback_reply);
        replies = new ArrayList<ReplyFeedbackEntity>();
        feedbackId = getIntent().getStringExtra("id");
        replies = new ArrayList<>();
        replyAdapter = new ReplyFeedbackAdapter(this, replies);
        // The feedback header goes into the list as a header view, so it scrolls together with the
        // replies.
        View headView = View.inflate(this, R.layout.headview_feedback_reply, null);
        initHeaderViews(headView);
        replyListView.addHeaderView(headView);
        replyListView.setAdapter(replyAdapter);

        loadFeedback();

        // refreshLayout is set in initViews and must already be non-null here. Refresh starts over
        // at page 1, and its spinner is closed by a fixed one-second timer rather than by the
        // response.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadReplies();
                FeedBackReplyListActivity.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        FeedBackReplyListActivity.this.refreshLayout.finishRefresh();
                    }
                }, 1000);
            }
        });
        // Load-more requests whatever page is next. As with refresh, its indicator is closed after
        // one second whatever the outcome.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadReplies();
                FeedBackReplyListActivity.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FeedBackReplyListActivity.this.refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void initListeners() {
        setTitleText("反馈详情");
        enableBackButton();
    }

    @Override
    public void initViews() {
        refreshLayout = findViewById(R.id.refresh);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_feedback_reply;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 1 makes the next accepted response clear and replace the list.
        page = 1 ;
        loadReplies();
    }
}
