/*
 * Shows one event's detail with an expandable list of its comments, and plays the event's audio
 * through a bound player service. onCreate binds and starts the service, then asks the presenter
 * for the event by eventId, so initData must already have read that id. The presenter answers
 * through the UnderwordView callbacks. showEventDetail stores eventDetail, builds the adapter over
 * the shared comments list and wires the header, paging and bottom bar. The callbacks that use
 * eventDetail or commentAdapter therefore rely on it having run first. Each like, favorite or
 * comment result updates eventDetail locally and then redraws the bottom bar.
 */
package com.garveto.jinyong.activity.underworld;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.vending.billing.IPlayerService;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.activity.underworld.impl.UnderworldCommentPresenter;
import com.garveto.jinyong.adapter.CommentExpandableAdapter;
import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.service.PlayerService;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EventDetailTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.KeyboardUtils;
import com.garveto.jinyong.utils.TmallCouponUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import contract.UnderwordContract;

/**
 * Acts as its own MVP view (createView returns this) and as the adapter's comment action listener.
 * All network work goes through the presenter created in createPresenter.
 */
public class UnderwordDetailsActivity extends BaseMVPActivity<UnderwordContract.UnderwordView, UnderwordContract.UnderwordPresenter> implements UnderwordContract.UnderwordView, CommentExpandableAdapter.OnCommentActionListener {
    public RelativeLayout titleBackground;
    public LinearLayout bottomMenu;
    /**
     * Expandable list whose groups are top-level comments and whose children are their replies;
     * the event header sits above them.
     */
    ExpandableListView commentList;
    SmartRefreshLayout refreshLayout;
    TextView commentButton;
    TextView commitButton;
    TextView goDetailText;
    TextView commentCountText;
    TextView favoriteCountText;
    TextView likeCountText;
    /**
     * Inflated once in initData, filled by bindEventHeader and added to the list as its header in
     * showEventDetail.
     */
    private View headerView;
    private CommentExpandableAdapter commentAdapter;
    /**
     * Backing list shared with commentAdapter and the group click listener. It is created in
     * initData and is only ever changed in place, so the adapter keeps seeing the same instance.
     */
    private List<CommentEntity> comments;
    /**
     * Read from the "eventId" intent extra, or from saved state when the extra is absent. It stays
     * null if neither has it, and then no detail is requested.
     */
    private String eventId;
    /**
     * Its selected state doubles as the playback state: selected means audio is playing.
     */
    private ImageView playIcon;
    /**
     * Null until showEventDetail runs. The like and favorite clicks return early while it is null.
     */
    private EventDetailTo eventDetail;
    /**
     * Null until the service connects and again after it disconnects. togglePlayback and onDestroy
     * call it directly.
     */
    private IPlayerService playerService;

    /**
     * Used as the log tag.
     */
    String className = getClass().getSimpleName();
    LinearLayout commentLayout = null;
    EditText commentInput = null;

    /**
     * Only the exact empty string is rejected with a toast; text made only of spaces is still
     * sent. When checkLogin returns false, nothing is sent. Any exception is printed and
     * swallowed, so the input panel stays as it was.
     */
    private void sendComment(String text) {
        if ("".equals(text)) {
            ToastUtils.showToastResource(context, R.string.dialog_message_talk_space);
        } else {
            if (MyApplication.checkLogin(context)) {
                try {
                    // Hides the keyboard and input panel before the request, so the success
                    // callback finds them already closed.
                    KeyboardUtils.hideInput(UnderwordDetailsActivity.this, commentLayout, commentInput);

                    AddCommentStringIDRawEntity rawEntity = new AddCommentStringIDRawEntity();
                    rawEntity.content = text;
                    rawEntity.id = eventId;
                    // The comment targets this screen's eventId with the fixed type "event".
                    rawEntity.type = "event";
                    getPresenter().addComment(rawEntity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Both bound and started. Unbinding in onDestroy does not stop a started service, so it
     * outlives this screen. playerService stays null until onServiceConnected runs.
     */
    private void bindPlayerService() {
        Log.e(className, "绑定服务");
        Intent serviceIntent = new Intent(this, PlayerService.class);
        // The connection result arrives asynchronously, so a playback tap made before
        // onServiceConnected finds playerService still null.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(serviceIntent);
    }

    /**
     * Each call gives a new PlayClickListener tied to one URL. A later call for a new header
     * replaces the play icon's listener.
     */
    private View.OnClickListener createPlayClickListener(final String playUrl){
        return new PlayClickListener(this, playUrl);
    }


    /**
     * One listener dispatches on the clicked view's id. initData makes three separate instances,
     * one per button, but each can handle all three ids.
     */
    private View.OnClickListener createActionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_commit:
                        String panelCommentInput = commentInput.getText().toString();
                        sendComment(panelCommentInput);
                        break;
                    case R.id.tv_count_favorite:
                        // A favorite tap before the detail arrives does nothing.
                        if (eventDetail == null) return;
                        //add to favorite
                        if (MyApplication.checkLogin(context)) {
                            if (eventDetail.isIs_favorite()) {
                                getPresenter().unfavoriteEvent(eventDetail.id);
                            } else {
                                getPresenter().favoriteEvent(eventDetail.id);
                            }
                        }
                        break;
                    case R.id.tv_zan:
                        if (eventDetail == null) return;
                        // Like or unlike is chosen from the local flag as it stands at tap time.
                        // The flag only changes when onEventLiked or onEventUnliked runs, so a
                        // second tap before the response sends the same request again.
                        boolean hasLiked = eventDetail.isHas_liked();
                        if (MyApplication.checkLogin(context)) {
                            if (hasLiked){
                                getPresenter().unlikeEvent(eventId);
                            } else {
                                getPresenter().likeEvent(eventId);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Appends a further page of comments after the ones already shown. An empty page tells the
     * refresh layout that there is nothing more to load. Expansion runs over every group, so the
     * old ones are expanded again too: with 20 shown and a page of 10, groups 0 to 29 are
     * expanded. commentAdapter must already exist.
     */
    @Override
    public void showCommentPage(CommentTo commentTo) {
        if (commentTo.comment.size() != 0) {
            comments.addAll(commentTo.comment);

            for (int i = 0; i < comments.size(); i++) {
                commentList.expandGroup(i);
            }

        } else {
            refreshLayout.setNoMoreData(true);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the header from the detail's fields and ties the play icon to the audio URL. Time and
     * creator are joined with one space, so "E" and "C" show as "E C".
     */
    private void bindEventHeader(View headerView, String cover, String audioFileUrl, String detail, String title, String subTitle, String eventTime, String creator) {
        ImageView image = headerView.findViewById(R.id.event_cover_image);

        TextView titleTV = headerView.findViewById(R.id.tv_title);
        titleTV.setText(title);
        TextView subTitleTV = headerView.findViewById(R.id.tv_sub_title);
        subTitleTV.setText(subTitle);
        TextView timeTV = headerView.findViewById(R.id.tv_time_and_creator);
        timeTV.setText(eventTime + " " + creator);

        ImageLoader.loadImage(this, image, cover);

        TextView detailTV = headerView.findViewById(R.id.tv_detail);
        detailTV.setText(detail);

        playIcon.setOnClickListener(createPlayClickListener(audioFileUrl));

    }

    /**
     * Any change of scroll state hides the keyboard and input panel.
     */
    private void setupCommentList() {

        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                KeyboardUtils.hideInput(context, commentLayout, null);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The group listener returns true. This consumes the tap, so groups never collapse on
        // click and stay expanded as the callbacks left them.
        commentList.setOnGroupClickListener(new CommentGroupClickListener());
    }

    /**
     * Redraws the bottom bar from eventDetail, which must be non-null. The favorite control is
     * hidden here on every redraw, and its colors and icon are still updated. Counts are shown as
     * plain numbers.
     */
    private void refreshActionButtons() {
        favoriteCountText.setVisibility(View.GONE);
        likeCountText.setText(eventDetail.getCount_of_likes() + "");
        commentCountText.setText(eventDetail.getCount_of_comments() + "");

        if (eventDetail.isHas_liked()) {
            likeCountText.setTextColor(context.getResources().getColor(R.color.e66a17));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_comment_like_org);
            // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set
            // first or the icon would not show at its size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeCountText.setCompoundDrawables(drawable, null, null, null);
        } else {
            likeCountText.setTextColor(context.getResources().getColor(R.color.BEBBB9));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_comment_like_light);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeCountText.setCompoundDrawables(drawable, null, null, null);
        }

        if (eventDetail.isIs_favorite()) {
            favoriteCountText.setTextColor(context.getResources().getColor(R.color.e66a17));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_comment_collect_org);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            favoriteCountText.setCompoundDrawables(drawable, null, null, null);
        } else {
            favoriteCountText.setTextColor(context.getResources().getColor(R.color.BEBBB9));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_comment_collect_light);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            favoriteCountText.setCompoundDrawables(drawable, null, null, null);
        }

    }

    /**
     * Pull-down reloads the first page. Load-more asks for the page after the last shown comment,
     * using its created_at as the cursor. Both spinners close after a fixed 500 ms, whether or not
     * the response has arrived.
     */
    private void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {// 刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getPresenter().loadComments(eventId);
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // With no comments there is no cursor, so no request is made, but the spinner is
                // still closed.
                if (comments.size() > 0) {
                    getPresenter().loadCommentPage(eventId, comments.get(comments.size() - 1).created_at);
                }
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
    }

    /**
     * The count is bumped locally instead of reloaded: 5 likes become 6 and the icon turns orange.
     */
    @Override
    public void onEventLiked(RetrofitNetNullEntity retrofitNetNullEntity) {
        eventDetail.setHas_liked(true);
        eventDetail.setCount_of_likes(eventDetail.getCount_of_likes() + 1);
        refreshActionButtons();

    }

    /**
     * Runs on views that initViews must already have found. It has to create comments before any
     * presenter callback adds to it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        eventId = getIntent().getStringExtra("eventId");

        // The intent extra wins. Saved state is only a fallback when the extra is missing.
        if (eventId == null && savedInstanceState != null) {
            eventId = savedInstanceState.getString("eventId");
        }

        commitButton.setOnClickListener(createActionClickListener());
        likeCountText.setOnClickListener(createActionClickListener());
        favoriteCountText.setOnClickListener(createActionClickListener());

        // Inflated without a parent; it is attached later by addHeaderView.
        headerView = LayoutInflater.from(context).inflate(R.layout.event_detials_header, null);

        playIcon = headerView.findViewById(R.id.iv_play);
        goDetailText = headerView.findViewById(R.id.tv_go_detail);

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In teenager mode the input panel is never opened, and a toast explains why.
                if (!TeenagerModeManager.getInstance().isOpen()) {
                    KeyboardUtils.showInput(context, commentLayout, commentInput);
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
                }
            }
        });
        comments = new ArrayList<>();

        setupCommentList();
    }

    /**
     * The favorite flag changes and there is no count to adjust, since the favorite control shows
     * no number.
     */
    @Override
    public void onEventUnfavorited(RetrofitNetNullEntity o) {
        eventDetail.setIs_favorite(false);
        refreshActionButtons();
    }

    /**
     * The mirror of onEventLiked: 6 likes become 5 and the icon turns grey.
     */
    @Override
    public void onEventUnliked(RetrofitNetNullEntity retrofitNetNullEntity) {
        eventDetail.setHas_liked(false);
        eventDetail.setCount_of_likes(eventDetail.getCount_of_likes() - 1);
        refreshActionButtons();
    }

    @Override
    protected UnderwordContract.UnderwordPresenter createPresenter() {
        return new UnderworldCommentPresenter();
    }

    /**
     * Does nothing while eventId is null, so the screen then stays without detail.
     */
    public void loadEventDetail() {
        if (eventId != null) {
            getPresenter().loadEventDetail(eventId);
        }
    }

    /**
     * Comments embedded in the detail go into the shared list before the adapter is built over it.
     * Paging listeners are only installed here, so pull-down and load-more do nothing until the
     * detail has arrived.
     */
    @Override
    public void showEventDetail(EventDetailTo eventDetailTo) {
        eventDetail = eventDetailTo;

        if (eventDetailTo.getComments().size() > 0) {
            comments.addAll(eventDetail.getComments());
        }

        commentAdapter = new CommentExpandableAdapter(context, comments);
        commentAdapter.setListener(this);
        commentList.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();

        setupRefreshListeners();

        bindEventHeader(headerView,eventDetail.getCover(),eventDetail.getAudio_file(),eventDetail.getDetail(),eventDetail.getTitle(),eventDetail.getSubtitle(),eventDetail.getEvent_time(),eventDetail.getCreator());

        // The link row is only shown and made clickable when a link title exists; otherwise its
        // visibility stays as the layout set it.
        if (!TextUtils.isEmpty(eventDetail.getLink_title())) {
            goDetailText.setVisibility(View.VISIBLE);
            goDetailText.setText(eventDetail.getLink_title());
            goDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TmallCouponUtils.openUri(context, eventDetail.getLink_url());
                }
            });
        }
        // The header goes above the comment groups. Removing the group indicator drops the expand
        // arrows, which match the always-expanded groups.
        commentList.addHeaderView(headerView);

        commentList.setGroupIndicator(null);
        for (int i = 0; i < comments.size(); i++) {
            commentList.expandGroup(i);
        }

        refreshActionButtons();



    }

    @Override
    protected UnderwordContract.UnderwordView createView() {
        return this;
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_underword_details));
        enableBackButton();
    }

    //播放回调
    public void togglePlayback(View view, final String playUrl) {
        // A selected view means playing, so a tap pauses and clears the selection. Otherwise
        // playback resumes when the URL matches the service's current PlayerService.mPlayUrl, or
        // else the new URL is played. playerService must be connected. If the remote call throws,
        // the selection change after it is skipped, so the icon keeps its previous state.
        try {
            if (view.isSelected()) {
                playerService.pause();
                view.setSelected(false);
            } else {


                // Comparing against the service's stored URL lets a pause and play of the same
                // track resume instead of restarting.
                if (playUrl.equals(PlayerService.mPlayUrl)) {
                    playerService.resumePlayback();
                } else {
                    playerService.playUrl(playUrl);
                }

                view.setSelected(true);

            }
        } catch (RemoteException es) {
            es.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        // 初始化titleview
        titleBackground = findViewById(R.id.rl_title_bg);

        // 初始化CommentList
        commentList = findViewById(R.id.underword_details_listview);
        // Every view found here is used by initData and the callbacks, so initViews must run
        // before them.
        refreshLayout = findViewById(R.id.smart_reflesh);

        //初始化底部留言按钮
        commentButton = findViewById(R.id.tv_comment);
        commentCountText = findViewById(R.id.tv_count_comment);
        likeCountText = findViewById(R.id.tv_zan);
        favoriteCountText = findViewById(R.id.tv_count_favorite);
        bottomMenu = findViewById(R.id.event_details_rl_bottom_menu);

        //初始化评论输入面板
        commentInput = findViewById(R.id.et_comment);
        commitButton = findViewById(R.id.btn_commit);
        commentLayout = findViewById(R.id.ll_comment);

    }


    @Override
    public int getLayoutId2() {
        return R.layout.activity_underword_details;
    }

    /**
     * After a comment like succeeds, the first page is reloaded so the counts come from the
     * server.
     */
    @Override
    public void onLikeSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
        getPresenter().loadComments(eventId);
    }

    /**
     * Called by CommentExpandableAdapter when a comment's like control is tapped; the presenter's
     * result arrives in onLikeSuccess.
     */
    @Override
    public void onLike(String commentId) {
        getPresenter().likeComment(commentId);
    }

    @Override
    public void onUnlike(String commentId) {
        getPresenter().unlikeComment(commentId);
    }

    /**
     * super.onCreate runs first, so the views and eventId must be ready before the detail request.
     * Binding starts before the load, but the connection still arrives asynchronously.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindPlayerService();

        loadEventDetail();
    }

    /**
     * If audio is playing when the screen closes, it is paused first, because the started service
     * would otherwise keep playing after unbind. This needs playIcon from initData and a connected
     * playerService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playIcon.isSelected()) {
            try {
                playerService.pause();
            } catch (RemoteException es) {
                es.printStackTrace();
            }
        }
        // Nulling the connection after unbinding keeps a second pass from unbinding twice.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tapping a comment opens its own screen by the comment's id. groupPosition indexes the shared
     * comments list.
     */
    private class CommentGroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            String commentId = comments.get(groupPosition).id;
            Navigator.openComment(context, commentId);
            return true;
        }
    }

    private class CommentChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            String commentId = comments.get(groupPosition).id;
            String replyId = comments.get(groupPosition).replies.get(childPosition).id;
            String replyName = comments.get(groupPosition).replies.get(childPosition).account.nickname;
            Navigator.openComment(context, commentId);
            return true;
        }
    }

    @Override
    public void onAddSuccess(AddCommentSuccessEntity addCommentSuccessEntity) {
        // The comment count is bumped and shown locally, and then the whole first page is reloaded.
        KeyboardUtils.hideInput(context, commentLayout, commentInput);
        ToastUtils.showToastResource(context, R.string.label_comment_success);
        eventDetail.setCount_of_comments(eventDetail.getCount_of_comments() + 1);
        refreshActionButtons();
        getPresenter().loadComments(eventId);
    }

    /**
     * A successful unlike also reloads the first page for fresh counts.
     */
    @Override
    public void onUnlikeSuccess(RetrofitNetNullEntity entity) {
        getPresenter().loadComments(eventId);
    }

    /**
     * No loading indicator is shown; both hooks do nothing.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Replaces the shown comments with the first page, in place, so the adapter keeps its list. An
     * empty response leaves the old comments on screen: 30 shown and 0 returned still shows 30.
     * commentAdapter must already exist.
     */
    @Override
    public void showComments(CommentTo commentTo) {
        List<CommentEntity> comments = commentTo.comment;
        if (comments.size() != 0) {
            this.comments.clear();
            this.comments.addAll(comments);

            for (int i = 0; i < this.comments.size(); i++) {
                commentList.expandGroup(i);
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Only the flag changes, since the favorite control shows no count.
     */
    @Override
    public void onEventFavorited(RetrofitNetNullEntity retrofitNetNullEntity) {
        eventDetail.setIs_favorite(true);
        refreshActionButtons();
    }

    /**
     * playerService is set from the binder on connect and cleared on disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // asInterface gives either the local object or a proxy, depending on whether the
            // service runs in this process.
            playerService = IPlayerService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service's process goes away, so later calls would meet null until
            // it reconnects.
            playerService = null;
        }
    };
}
