/*
 * Shows one comment with its replies in a refreshable list and lets the user reply to the comment
 * or to a single reply, or like, unlike or delete items. Clicks inside list rows arrive as
 * event-bus events in onEvent and become presenter calls. The presenter reports back through the
 * CommentView callbacks, and most success callbacks call loadComments to fetch the whole comment
 * again. The replies list is shared with the adapter, and the replyToComment/replyToId fields hold
 * which item the next submission answers. The list and adapter must be created in initData before
 * any load callback runs.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.impl.CommentPresenterImpl;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.adapter.CommentReplayAdapter;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RepliesEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.eventBusEvent.CommentEvent;
import com.garveto.jinyong.eventBusEvent.KeywordEvent;
import com.garveto.jinyong.eventBusEvent.NameEvent;
import com.garveto.jinyong.eventBusEvent.QueryEvent;
import com.garveto.jinyong.eventBusEvent.ReplyEvent;
import com.garveto.jinyong.eventBusEvent.StringValueEvent;
import com.garveto.jinyong.rawentity.AddReplyRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RepliesTo;
import com.garveto.jinyong.utils.KeyboardUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import contract.CommentContract;

public class CommentActivity extends BaseMVPActivity<CommentContract.CommentView,CommentContract.CommentPresenter> implements CommentContract.CommentView, View.OnClickListener{
    RecyclerView commentList; // 评论列表
    SmartRefreshLayout refreshLayout;
    EditText commentInput; // 评论输入框
    TextView submitButton; // 点击评论的按钮
    LinearLayout commentLayout; // 评论的布局
    /**
     * Id of the shown comment, read from the intent extra "id" in initData. It is used for every
     * load and post request.
     */
    private String commentId;
    private String tag = CommentActivity.class.getSimpleName();
    private boolean replyToComment = true; // 是回复评论, 还是回复回复
    /**
     * Id passed to AddReplyRawEntity on submit. It starts as null, is set when a comment or reply
     * is chosen, and is reset to null after a successful post.
     */
    private String replyToId;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter holds.
     */
    private List<RepliesEntity> replies;
    private CommentReplayAdapter replyAdapter;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_comment;
    }

    @Override
    public void initViews() {
        commentList = (RecyclerView) findViewById(R.id.rv_comment);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.comment_reflesh);
        commentInput = (EditText) findViewById(R.id.et_comment);
        submitButton = (TextView) findViewById(R.id.btn_commit);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_underword_details_talk));
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The keyboard is hidden after finish(), while the views still exist, so an open
                // soft keyboard does not stay up over the previous screen.
                KeyboardUtils.hideInput(context, commentLayout, commentInput);
            }
        });
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void onEvent(EventWrapper event) {
        // Each event type maps to one action, and the first matching instanceof check wins.
        // QueryEvent unlikes, StringValueEvent likes, KeywordEvent deletes a comment, CommentEvent
        // and ReplyEvent open the reply input, and NameEvent deletes a reply. Any other payload is
        // ignored.
        if (event.getData() instanceof QueryEvent) {
            this.getPresenter().unlikeComment(((QueryEvent) event.getData()).getValue());
        } else if (event.getData() instanceof StringValueEvent) {
            this.getPresenter().likeComment(((StringValueEvent) event.getData()).getValue());
        }else if(event.getData() instanceof KeywordEvent){
            getPresenter().deleteComment(((KeywordEvent) event.getData()).getValue());
        }else if (event.getData() instanceof CommentEvent){
            showReplyToComment(((CommentEvent) event.getData()).getComment());
        }else if (event.getData() instanceof ReplyEvent){
            showReplyToReply(((ReplyEvent) event.getData()).getReply());
        }else if(event.getData() instanceof NameEvent){
            getPresenter().deleteReply(((NameEvent) event.getData()).getValue());
        }
    }

    /**
     * 显示回复单挑回复的信息
     */
    private void showReplyToReply(RepliesEntity reply) {
        // Teenager mode blocks replying here, before any reply state changes, so an earlier target
        // stays selected.
        if (TeenagerModeManager.getInstance().isTeenagerModeOpen()) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
            return;
        }
        // Switches the input to reply-to-reply mode and targets the tapped reply's id. The hint
        // shows that reply author's nickname, and the earlier text is cleared.
        this.replyToComment = false;
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        this.replyToId = reply.id;
        commentInput.setHint(context.getString(R.string.label_reply)+": "+reply.account.nickname);
        commentInput.setText("");
        InputMethodManager inputManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);  //设置键盘弹出
        // requestFocus above must come first, because showSoftInput only opens the keyboard for a
        // focused view.
        inputManager.showSoftInput(commentInput, 0);
    }

    /**
     * 显示回复评论的信息
     */
    private void showReplyToComment(CommentEntity comment) {
        if (TeenagerModeManager.getInstance().isTeenagerModeOpen()) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
            return;
        }
        // Same steps as showReplyToReply, but it targets the comment's own id and sets
        // replyToComment back to true.
        this.replyToComment = true;
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        this.replyToId = comment.id;
        commentInput.setHint(context.getString(R.string.label_reply)+": "+comment.account.nickname);
        commentInput.setText("");
        InputMethodManager inputManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);  //设置键盘弹出
        inputManager.showSoftInput(commentInput, 0);
    }

    @Override
    public void onPostCommentSuccess(CommentEntity entity) {

    }

    @Override
    public void onLikeFailed(Throwable throwable, Boolean isNetError) {

    }

    @Override
    public void onCommentListLoaded(CommentEntity comment) {
        // A full load replaces the list, so replies added by earlier load-more pages are dropped
        // and only comment.replies stays. For example, 10 replies already shown plus a reload that
        // returns 5 leaves 5.
        replies.clear();
        replies.addAll(comment.replies);
        // Load-more is only ever switched on here and off in loadMoreReplies. An empty result
        // leaves the previous setting in place.
        if (!replies.isEmpty()) {
            refreshLayout.setEnableLoadMore(true);
        }
        replyAdapter.setComment(comment);
        replyAdapter.setReplies(replies);
    }

    @Override
    public void onCommentLoadFailed(Throwable throwable, Boolean isNetError) {

    }

    @Override
    public void onLikeSuccess(RetrofitNetNullEntity success) {
        // A like changes counts on the server, so the comment is fetched again instead of being
        // patched locally.
        loadComments(); // 重新更新一次数据
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onPostReplySuccess(CommentEntity comment) {
        // Back to the default state: no reply target, the default hint and empty text. The next
        // submission therefore goes out with a null replyToId until the user picks an item again.
        this.replyToComment = true;
        this.replyToId = null;
        commentInput.setHint(context.getString(R.string.label_book_talk_hint));
        commentInput.setText("");
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentLayout.getWindowToken(), 0);
        Toast.makeText(context, R.string.label_comment_success, Toast.LENGTH_SHORT).show();
        loadComments();
    }

    @Override
    public void onCommentListFailed(Throwable throwable, Boolean isNetError) {

    }

    @Override
    public void onDeleteFailed(Throwable throwable, Boolean isNetError) {

    }

    @Override
    public void onUnlikeSuccess(RetrofitNetNullEntity success) {
        loadComments();
    }

    @Override
    public void onDeleteReplySuccess(RetrofitNetNullEntity success) {
        loadComments();
    }

    @Override
    public void onPostCommentFailed(Throwable throwable, Boolean isNetError) {
    }

    @Override
    public void onPostReplyFailed(Throwable throwable, Boolean isNetError) {
    }

    @Override
    public void onRepliesFailed(Throwable throwable, Boolean isNetError) {
    }

    @Override
    public void onCommentsLoadFailed(Throwable throwable, Boolean isNetError) {
    }

    @Override
    public void onUnlikeFailed(Throwable throwable, Boolean isNetError) {
    }

    @Override
    public void onDeleteReplyFailed(Throwable throwable, Boolean isNetError) {
    }

    @Override
    public void onDeleteSuccess(RetrofitNetNullEntity success) {
        Toast.makeText(context, R.string.label_delete_success, Toast.LENGTH_SHORT).show();
        loadComments();
    }

    @Override
    public void onCommentLoaded(CommentTo comment) {

    }

    @Override
    public void onRepliesLoaded(RepliesTo reply) {
        // Appends one page to the end of the list. An empty page shows a "finished" toast and
        // leaves the list as it is, but load-more stays enabled.
        if (reply.replies.size() > 0) {
            replies.addAll(reply.replies);
            replyAdapter.setReplies(replies);
        } else {
            Toast.makeText(context, R.string.finish_comment, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onCommentsLoaded(CommentTo comment) {
    }

    @Override
    protected CommentContract.CommentPresenter createPresenter() {
        return new CommentPresenterImpl();
    }

    @Override
    protected CommentContract.CommentView createView() {
        return this;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        commentId = getIntent().getStringExtra("id");
        // The list and adapter must exist before loadComments, because onCommentListLoaded writes
        // into both.
        replies = new ArrayList<>();
        commentLayout.setVisibility(View.VISIBLE);
        replyAdapter = new CommentReplayAdapter(context);
        commentList.setAdapter(replyAdapter);
        commentList.setLayoutManager(new LinearLayoutManager(context));
        loadComments();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner is stopped after a fixed 1000 ms, not when the response
                // arrives. The null check guards against the view having been cleared by then.
                CommentActivity.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CommentActivity.this.refreshLayout != null) {
                            CommentActivity.this.refreshLayout.finishRefresh();
                        }
                    }
                }, 1000);
                loadComments();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more uses the same fixed 1000 ms timer as refresh to stop its footer
                // indicator.
                CommentActivity.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CommentActivity.this.refreshLayout != null) {
                            CommentActivity.this.refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
                loadMoreReplies();
            }
        });
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state, including a drag start, hides the soft keyboard.
                if (CommentActivity.this.commentLayout != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(CommentActivity.this.commentLayout.getWindowToken(), 0);
                }
            }
        });
    }

    private void loadMoreReplies() {
        // With nothing loaded there is no last timestamp to page from, so load-more is turned off
        // instead of sending a request.
        if (this.replies == null || this.replies.size() <= 0) {
            // 没有东西, 不需要加载其余的了
            this.refreshLayout.setEnableLoadMore(false);
            return;
        }
        // Paging uses the created_at of the last reply held, so the presenter is asked for replies
        // that follow the one currently shown at the bottom.
        this.getPresenter().loadReplies(commentId, replies.get(replies.size() - 1).created_at);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Teenager mode blocks the send, and `break` skips sendComment.
                if (TeenagerModeManager.getInstance().isTeenagerModeOpen()) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
                    break;
                }
                sendComment();
                break;
        }
    }

    /**
     * 发送评论或则回复
     */
    private void sendComment() {
        String comment = commentInput.getText().toString();
        // Only an exactly empty string is rejected. Text made of spaces alone passes this check
        // and is sent.
        if ("".equals(comment)) {
            Toast.makeText(context, R.string.dialog_message_talk_space, Toast.LENGTH_SHORT).show();
            return;
        }
        // A failed login check stops the send quietly, and the typed text stays in the input.
        if (!MyApplication.checkLogin(this.context)) {
            return;
        }
        // Both the reply to a comment and the reply to a reply go through postReply. They differ
        // only in the replyToId carried in the raw entity, and the request is always scoped by
        // commentId.
        AddReplyRawEntity rawEntity = new AddReplyRawEntity(replyToId, comment);
        this.getPresenter().postReply(commentId, rawEntity);
    }

    private void loadComments() {
        LogUtils.debug(tag, "commentId == " + commentId);
        this.getPresenter().loadComment(commentId);
    }

}
