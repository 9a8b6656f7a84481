/*
 * Shows one community post and its comments in a RecyclerView, and lets the user like, favorite
 * and comment on the post. initData reads the post id and title from the intent and asks the
 * presenter for the detail. showPostDetail stores it in detail, redraws the bottom counters and
 * appends the detail row, which triggers the comment request; the result of that request becomes
 * the row at position 1. Like, favorite and comment actions go through the presenter, and its
 * success callbacks update detail's flags and string counters before refreshCounters redraws them.
 * Comment like, unlike, delete and report requests arrive as events handled in onEvent.
 */
package com.garveto.jinyong.activity.wuxia.post;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.activity.wuxia.impl.WuxiaPostPresenterImpl;
import com.garveto.jinyong.adapter.PostDetailAdapter;
import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.eventBusEvent.KeywordEvent;
import com.garveto.jinyong.eventBusEvent.OpenLinkEvent;
import com.garveto.jinyong.eventBusEvent.QueryEvent;
import com.garveto.jinyong.eventBusEvent.StringValueEvent;
import com.garveto.jinyong.eventBusEvent.UrlEvent;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.utils.KeyboardUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import post.PostContracts;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区（帖子）详情页
 * 支持评论
 */
public class PostDetailActivity extends BaseMVPActivity<PostContracts.PostView, PostContracts.PostPresenter> implements PostContracts.PostView, PostDetailAdapter.PostClickListener {

    /**
     * Taken from the intent extra "id"; used to load the detail and comments and as the target of
     * new comments.
     */
    String postId;
    String postTitle;
    /**
     * Account id of the post's author, set in addDetailItem and matched by the author-only filter
     * in OnClick.
     */
    String authorId;

    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView titleView;
    LinearLayout headLayout;
    PostDetailAdapter adapter;
    /**
     * Adapter rows: the detail row first, then the comment row, which addCommentItem keeps at
     * index 1.
     */
    List<PostDetailItem> items;
    /**
     * Full comment list of the latest comment load, kept so the author-only filter can be undone.
     */
    List<CommentEntity> comments;
    LinearLayout commentLayout;

    EditText commentInput;
    TextView commitButton;
    TextView likeView;
    TextView commentButton;
    TextView commentCountView;
    TextView favoriteView;


    /**
     * Latest post detail from the presenter; null until showPostDetail runs, then changed in place
     * by the like, favorite and comment callbacks.
     */
    WuxiaPostDetailTo detail;

    @Override
    protected PostContracts.PostPresenter createPresenter() {
        return new WuxiaPostPresenterImpl();
    }

    @Override
    protected PostContracts.PostView createView() {
        return this;
    }
    @Override
    public int getLayoutId2() {
        return R.layout.activity_post_detail;
    }
    @Override
    public void initViews() {
        titleView = findViewById(R.id.tv_title);
        headLayout = findViewById(R.id.head_layout);
        toolbar = findViewById(R.id.post_details_header_toolbar);
        collapsingToolbar = findViewById(R.id.post_details_coll_toolbar);
        appBarLayout = findViewById(R.id.post_details_header_appbar);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.smart_reflesh);
        coordinatorLayout = findViewById(R.id.post_details_coor_layout);

        commentButton = findViewById(R.id.tv_comment);
        commentCountView = findViewById(R.id.tv_count_comment);
        likeView = findViewById(R.id.tv_zan);
        favoriteView = findViewById(R.id.tv_count_favorite);
        commentInput = findViewById(R.id.et_comment);
        commitButton = findViewById(R.id.btn_commit);
        commentLayout = findViewById(R.id.ll_comment);
    }

    @Override
    public void initListeners() {
        enableBackButton();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registers GlideImageLoader with the ZoomMediaLoader singleton so the preview library
        // loads its images through Glide.
        com.previewlibrary.ZoomMediaLoader.getInstance().init(new GlideImageLoader());
        setupToolbar();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        items = new ArrayList<>();
        adapter = new PostDetailAdapter(context, items);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // No check is made here: a missing extra reaches the presenter and the title view as null.
        postId = getIntent().getStringExtra("id");
        postTitle = getIntent().getStringExtra("title");

        // Only the detail is requested here; the first comment request is made in addDetailItem
        // once the detail arrives, so the comment row comes after the detail row.
        getPresenter().loadPostDetail(postId);
        refreshLayout.setNestedScrollingEnabled(true);

        titleView.setText(postTitle);
        setupTitleScroll(postTitle);

        // One listener type serves these four views and dispatches on the clicked view's id.
        commitButton.setOnClickListener(createActionListener());
        likeView.setOnClickListener(createActionListener());
        commentCountView.setOnClickListener(createActionListener());
        favoriteView.setOnClickListener(createActionListener());
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In teenager mode the comment box is not opened, and a notice toast is shown
                // instead.
                if (!TeenagerModeManager.getInstance().isTeenagerMode()) {
                    KeyboardUtils.showInput(context, commentLayout, commentInput);
                } else {
                    ToastUtils.showToast(context,context.getResources().getString(R.string.teenager_open_tips));
                }
            }
        });
    }

    /**
     * 加载帖子评论
     */
    private void loadComments() {
        getPresenter().loadComments(postId);
    }

    private View.OnClickListener createActionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_commit:
                        // The text is sent untrimmed; submitComment rejects only the exact empty
                        // string.
                        String content = commentInput.getText().toString();
                        submitComment(content);
                        break;
                    case R.id.tv_zan:
                        // Nothing happens before the detail has loaded, or when checkLogin returns
                        // false.
                        if (detail == null || !MyApplication.checkLogin(context)) {
                            return;
                        }
                        // Only a request is sent here; has_liked and the count change when the
                        // presenter calls onPostLiked or onPostUnliked.
                        if (detail.has_liked) {
                            getPresenter().unlikePost(detail.id);
                        } else {
                            getPresenter().likePost(detail.id);
                        }
                        break;
                    case R.id.tv_count_favorite:
                        if (detail == null || !MyApplication.checkLogin(context)) {
                            return;
                        }
                        // Same toggle for favorites; is_favorite changes in onPostFavorited or
                        // onPostUnfavorited.
                        if (detail.is_favorite) {
                            getPresenter().unfavoritePost(detail.id);
                        } else {
                            getPresenter().favoritePost(detail.id);
                        }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Appends the detail row and only then requests comments, so comments are fetched after a
     * detail has been shown.
     */
    private void addDetailItem(WuxiaPostDetailTo info) {
        authorId = info.account.id;
        PostDetailItem item = new PostDetailItem();
        PostItemData data = new PostItemData();
        data.detail = info;
        item.setData(data);
        item.setItemType(PostDetailItem.TYPE_DETAIL);
        items.add(item);
        adapter.notifyDataSetChanged();

        loadComments();
    }

    private void addCommentItem(CommentTo info) {
        // Replaces any earlier comment row. With rows [detail, comment], the old row at index 1 is
        // removed and the new one appended, which leaves two rows again. With only [detail],
        // nothing is removed and the new row lands at index 1.
        if (items.size() > 1) {
            items.remove(1);
        }
        // Keeps the server's full list; OnClick may later swap a filtered list into the row's
        // CommentTo and restores the full list from here.
        comments = info.comment;
        PostDetailItem item = new PostDetailItem();
        PostItemData data = new PostItemData();
        data.comment = info;
        item.setData(data);
        item.setItemType(PostDetailItem.TYPE_COMMENT);
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs detail to be non-null. The counts are strings and are shown as they are, while each
     * flag picks between two text colors and two icons for its view.
     */
    private void refreshCounters() {
        likeView.setText(detail.count_of_likes);
        commentCountView.setText(detail.count_of_comments);
        if (detail.has_liked) {
            likeView.setTextColor(context.getResources().getColor(R.color.e66a17));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_comment_like_org);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeView.setCompoundDrawables(drawable, null, null, null);
        } else {
            likeView.setTextColor(context.getResources().getColor(R.color.BEBBB9));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_comment_like_light);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeView.setCompoundDrawables(drawable, null, null, null);
        }
        if (detail.is_favorite) {
            favoriteView.setTextColor(context.getResources().getColor(R.color.e66a17));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_comment_collect_org);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            favoriteView.setCompoundDrawables(drawable, null, null, null);
        } else {
            favoriteView.setTextColor(context.getResources().getColor(R.color.BEBBB9));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_comment_collect_light);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            favoriteView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void setupTitleScroll(final String title) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and grows negative as it
                // collapses; the title shows once the bar has moved past a third of the header
                // height. Example: a 300 px header gives a threshold of -100, so an offset of -120
                // shows the title and -50 clears it.
                if (i <= -headLayout.getHeight() / 3) {
                    collapsingToolbar.setTitle(title);
                    // A transparent expanded title keeps the text visible only in the collapsed
                    // bar.
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color._4a4a4a));
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void showAttachments(AttachmentListTo attachments) {
    }

    @Override
    public void showPostList(WuxiaPostListTo posts) {

    }

    @Override
    public void showPostDetail(WuxiaPostDetailTo wuxiaPostDetailTo) {
        // detail must be set first, because refreshCounters reads it.
        detail = wuxiaPostDetailTo;
        refreshCounters();
        addDetailItem(wuxiaPostDetailTo);
    }

    @Override
    public void showComment(CommentTo info) {
        addCommentItem(info);
    }

    @Override
    public void showEditedPost(WuxiaPostDetailTo wuxiaPostDetailTo) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onPostCreated() {
    }

    @Override
    public void onAttachmentDeleted(RetrofitNetNullEntity mo, int position) {

    }

    @Override
    public void onCommentAdded(AddCommentSuccessEntity addCommentSuccessEntity) {
        Toast.makeText(
                context,
                R.string.label_comment_success,
                Toast.LENGTH_SHORT).show();
        if (detail != null) {
            // Counts are kept as decimal strings, so each change parses, adjusts and converts
            // back; for example, "9" becomes "10". A non-numeric count makes parseInt throw.
            detail.count_of_comments = "" + (Integer.parseInt(detail.count_of_comments) + 1);
            refreshCounters();
        }
        // Comments are fetched again from the server so the new comment appears in the comment
        // row.
        loadComments();
    }

    @Override
    public void onAttachmentsUploaded(RetrofitNetNullEntity mo) {
    }

    @Override
    public void onPostDeleted(RetrofitNetNullEntity mo) {
    }

    @Override
    public void onAttachmentModified(RetrofitNetNullEntity mo) {

    }

    @Override
    public void onPostUnliked(RetrofitNetNullEntity mo) {
        detail.has_liked = false;
        // The decrement stops at zero: "5" becomes "4", but "0" stays "0".
        if (Integer.parseInt(detail.count_of_likes) > 0) {
            detail.count_of_likes = "" + (Integer.parseInt(detail.count_of_likes) - 1);
        }
        refreshCounters();
    }

    @Override
    public void onCommentLiked(RetrofitNetNullEntity mo) {
        // Comment likes are not changed locally; the whole comment list is fetched again.
        loadComments();
    }

    @Override
    public void onPostFavorited(RetrofitNetNullEntity mo) {
        detail.is_favorite = true;
        refreshCounters();
    }

    @Override
    public void onPostLiked(RetrofitNetNullEntity mo) {
        detail.has_liked = true;
        detail.count_of_likes = "" + (Integer.parseInt(detail.count_of_likes) + 1);
        refreshCounters();
    }

    @Override
    public void onCommentUnliked(RetrofitNetNullEntity mo) {
        loadComments();
    }

    @Override
    public void onCommentDeleted(RetrofitNetNullEntity mo) {
        // Uses the same floor at zero as likes; the comment list is then reloaded.
        if (Integer.parseInt(detail.count_of_comments) > 0) {
            detail.count_of_comments = "" + (Integer.parseInt(detail.count_of_comments) - 1);
        }
        refreshCounters();
        loadComments();
    }

    @Override
    public void onPostUnfavorited(RetrofitNetNullEntity mo) {
        detail.is_favorite = false;
        refreshCounters();
    }

    private void submitComment(String comment) {
        // Only the exact empty string is rejected; a text made only of spaces is still sent.
        if ("".equals(comment)) {
            ToastUtils.showToastResource(context, R.string.dialog_message_talk_space);

            return;
        }
        if (!MyApplication.checkLogin(context)) {
            return;
        }
        // Any exception from hiding the keyboard or from building and sending the request is
        // printed and not rethrown.
        try {
            KeyboardUtils.hideInput(context, commentLayout, commentInput);
            AddCommentStringIDRawEntity newComment = new AddCommentStringIDRawEntity();

            newComment.content = comment;
            newComment.id = postId;
            // The comment targets the post through its id, with type "post".
            newComment.type = "post";
            getPresenter().addComment(newComment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still lets the options menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String message = "";

        // Only the share item sets a message, so other ids show no toast; every item is still
        // passed to the superclass.
        switch (item.getItemId()) {
            case R.id.book_details_share:
                message += "12";
                break;
        }

        if (!message.equals("")) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onEvent(EventWrapper ev) {
        // Each event type maps to one comment action. QueryEvent unlikes, StringValueEvent likes
        // and KeywordEvent deletes the comment whose id is the event value, turned into a string
        // by appending "". OpenLinkEvent opens the report screen, and UrlEvent reloads the
        // comments.
        if (ev.getData() instanceof QueryEvent) {
            getPresenter().unlikeComment(((QueryEvent) ev.getData()).getValue() + "");
        } else if (ev.getData() instanceof StringValueEvent) {
            getPresenter().likeComment(((StringValueEvent) ev.getData()).getValue() + "");
        } else if (ev.getData() instanceof KeywordEvent) {
            getPresenter().deleteComment(((KeywordEvent) ev.getData()).getValue() + "");
        } else if (ev.getData() instanceof OpenLinkEvent) {
            String id = ((OpenLinkEvent) ev.getData()).getId();
            String type = ((OpenLinkEvent) ev.getData()).getType();
            Navigator.openReport(context, id, type);
        } else if (ev.getData() instanceof UrlEvent) {
            loadComments();
        }
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public void OnClick(View v) {
        // Expects a CheckBox; its checked state picks between the author-only list and the full
        // comment list.
        CheckBox view = (CheckBox) v;
        if (!view.isChecked()) {
            // Unchecked: the full list saved in comments goes back into the comment row at index
            // 1, and only that row is redrawn.
            items.get(1).getData().comment.comment = comments;
            adapter.notifyItemChanged(1);
        } else {
            List<CommentEntity> comment = new ArrayList<>();
            // Without a comment row or a saved list there is nothing to filter, so checking the
            // box has no effect.
            if (items.size() < 2 || comments == null) {
                return;
            }
            // 只看楼主的评论
            for (CommentEntity c : comments) {
                // Example: five comments with two by the author leave a row of two, and unchecking
                // brings back all five from comments.
                if (c.account.id.equals(authorId)) {
                    comment.add(c);
                }
            }
            // The filtered list replaces the list inside the row's CommentTo object, while
            // comments still holds the full one.
            items.get(1).getData().comment.comment = comment;
            adapter.notifyItemChanged(1);
        }
    }
}
