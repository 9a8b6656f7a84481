/*
 * Shows the signed-in user's own comments as a paged list, ten at a time, loaded through
 * UserRepository.fetchMyComments. Pull-to-refresh restarts at page 1, and load-more asks for
 * whatever page the page field holds; each successful load advances that field. Tapping a row
 * opens a bottom dialog whose Delete button removes the comment through deleteComment or
 * deleteReply, chosen by what reply_to points at. The adapter's like button reaches
 * onPositionChanged, which likes or unlikes through a BookRepository. Any successful delete, like
 * or unlike sets page back to 1 and reloads, so the list is rebuilt from the start. The dialog and
 * its view live in fields that each new dialog overwrites, and the button handlers read them.
 */
package com.garveto.jinyong.activity.myself.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.MyCommentAdapter;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.EventEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.listener.PositionListener;
import com.garveto.jinyong.to.AccountDataProductTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.to.MyCommentListTo;
import com.garveto.jinyong.to.MyCommentTo;
import com.garveto.jinyong.to.RootCommentTo;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyCommentFragment extends BaseFragment implements PositionListener {

    /**
     * Next page to request. It is 1 before the first load and after any refresh, and moves forward
     * only when a load succeeds.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Always the most recently shown dialog; the delete and cancel handlers dismiss through this
     * field.
     */
    private Dialog dialog;
    /**
     * Must be inflated before bindDeleteButtons runs; showDeleteDialog keeps that order.
     */
    private View dialogView;

    /**
     * Created lazily on the first like or unlike, not in initViews.
     */
    BookRepository likeRepository;
    /**
     * Created in initViews and used both to fetch pages and to delete.
     */
    UserRepository commentRepository;
    /**
     * Takes the list's place whenever comments is empty after a load.
     */
    RelativeLayout emptyLayout;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    public List<MyCommentTo> comments;
    private MyCommentAdapter adapter;

    /**
     * The position is captured now but read when Delete is pressed, so it refers to whatever row
     * sits there at that moment.
     */
    private void bindDeleteButtons(int position){
        Button btnDelete = (Button) dialogView.findViewById(R.id.bt_delete);
        Button btnCancel = (Button) dialogView.findViewById(R.id.bt_cancel2);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCommentTo comment = comments.get(position);
                String commentId = comments.get(position).id;
                AccountDataProductTo product = comment.reply_to;
                // A non-null reply_to can name a content item, a root comment, or both, and that
                // decides which delete call is made.
                if(product != null){
                    BookSimpleEntity book = product.book;
                    EventEntity event = product.event;
                    ComicEntity comic = product.comic;
                    EbookDetailTo ebook = product.ebook;
                    WuxiaPostTo post = product.post;
                    CartoonsEntity cartoons = product.cartoon;
                    RootCommentTo rootComment = product.root_comment;
                    // When reply_to points at any content item, the comment is deleted through
                    // deleteComment. When it has a root_comment, deleteReply is called. Both calls
                    // fire if both are set.
                    Boolean releated = book != null || event != null ||  ebook != null ||
                            comic != null || post != null || cartoons != null;

                    // If reply_to exists but none of these fields nor root_comment is set, neither
                    // call runs and the dialog simply closes.
                    if(releated){
                        commentRepository.deleteComment(commentId, new ResultCallback<RetrofitNetNullEntity>() {
                            @Override
                            public void onSuccess(RetrofitNetNullEntity response) {
                                // Resetting the field first makes the reload replace the list from
                                // page 1 instead of appending.
                                page = 1;
                                loadComments(page, pageSize);
                            }

                            @Override
                            public void onFailure(Throwable t, Boolean networkErr) {

                            }
                        });
                    }

                    if(rootComment != null){
                        commentRepository.deleteReply(commentId, new ResultCallback<RetrofitNetNullEntity>() {
                            @Override
                            public void onSuccess(RetrofitNetNullEntity response) {
                                page = 1;
                                loadComments(page, pageSize);
                            }

                            @Override
                            public void onFailure(Throwable t, Boolean networkErr) {

                            }
                        });
                    }


                    // The dialog closes at once without waiting for the request; a failed delete
                    // gives no feedback and leaves the list unchanged.
                    dialog.dismiss();

                }else{
                    // With no reply_to, the comment goes straight to deleteComment.
                    commentRepository.deleteComment(commentId, new ResultCallback<RetrofitNetNullEntity>() {
                        @Override
                        public void onSuccess(RetrofitNetNullEntity response) {
                            page = 1;
                            loadComments(page, pageSize);
                        }

                        @Override
                        public void onFailure(Throwable t, Boolean networkErr) {

                        }
                    });
                    // This path is taken when reply_to is null, and it always calls deleteComment.
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * The parameters shadow the fields; the callbacks test the argument page, and success sets the
     * field to the page after it. Example: after a refresh, page 1 is fetched and the field becomes 2; the next
     * load-more fetches page 2 and the field becomes 3.
     */
    private void loadComments(int page, int pageSize){
        // Each load is one of three cases: page 1 (refresh or reload), a later page with rows
        // (append), or a later page with no rows (end reached).
        commentRepository.fetchMyComments(page, pageSize, new ResultCallback<MyCommentListTo>() {
            @Override
            public void onSuccess(MyCommentListTo response) {
                // Page 1 discards the old rows before appending, so a reload never duplicates
                // entries.
                if(page == 1){
                    comments.clear();
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                    // An empty later page tells the layout there is nothing more, which stops
                    // further load-more requests.
                    if(response.comments == null || response.comments.size() == 0){
                        refreshLayout.setNoMoreData(true);
                    }
                }
                // A null comments field adds nothing, but the empty-or-not check below still runs.
                if(response.comments != null){
                    comments.addAll(response.comments);
                }

                if(comments == null || comments.size() == 0){
                    // INVISIBLE keeps the list's space in the layout while the empty layout is
                    // shown over it.
                    refreshLayout.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
                // Only success advances the field, so after a failed load-more the same page is
                // asked for on the next try.
                MyCommentFragment.this.page = page + 1;

            }

            @Override
            public void onFailure(Throwable t, Boolean networkErr) {
                // Passing false ends the spinner or footer as failed, matching whichever kind of
                // load was running.
                if(page == 1){
                    refreshLayout.finishRefresh(false);
                }else{
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * The adapter calls this with the tapped row's position; the like state is read from the row
     * before the request is sent.
     */
    @Override
    public void onPositionChanged(int position) {

        // When has_liked is true the id goes to unlikeComment, otherwise to likeComment. Either
        // success reloads the list from page 1.
        MyCommentTo comment = comments.get(position);
        if(likeRepository == null){
            // Built on first use with the fragment's API client and disposables.
            likeRepository = new BookRepository(getApiClient(), getDisposables());
        }
        if(comment.has_liked){
            likeRepository.unlikeComment(comment.id, new ResultCallback<RetrofitNetNullEntity>() {
                @Override
                public void onSuccess(RetrofitNetNullEntity response) {
                    page = 1;
                    loadComments(page, pageSize);
                }

                @Override
                public void onFailure(Throwable t, Boolean networkErr) {

                }
            });
        }else{
            likeRepository.likeComment(comment.id, new ResultCallback<RetrofitNetNullEntity>() {
                @Override
                public void onSuccess(RetrofitNetNullEntity response) {
                    page = 1;
                    loadComments(page, pageSize);
                }

                @Override
                public void onFailure(Throwable t, Boolean networkErr) {

                }
            });
        }


    }

    @Override
    public void bindViews(View view) {
        emptyLayout = view.findViewById(R.id.rl_empty);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.my_comment_reflesh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_comments;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

        // Kept if already set, so a rebuilt view reuses the same repository.
        if(commentRepository == null){
            commentRepository = new UserRepository(getApiClient(), getDisposables());
        }

        // A new list and page 1 on every view build; the adapter below is given this exact list.
        comments = new ArrayList<>();
        page = 1;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyCommentAdapter(activity, R.layout.item_my_comment, comments);
        recyclerView.setAdapter(adapter);
        // Routes the adapter's like taps to onPositionChanged.
        adapter.setLikeListener(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                showDeleteDialog(position);
            }
        });

        // Load-more is enabled because the comments come back in pages of pageSize.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadComments(page, pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the page field as it stands, which is the page after the last one that
                // loaded.
                loadComments(page, pageSize);
            }
        });

        // The first load; page was just set to 1, so it takes the clear-and-fill path.
        loadComments(page, pageSize);
    }

    /**
     * Builds a new dialog each time and overwrites the dialog and dialogView fields, then wires
     * the buttons for this row.
     */
    public void showDeleteDialog(int position){
        dialog = new AlertDialog.Builder(activity, R.style.dialog_bottom_full).create();
        // The dialog is shown before its content is set, so the custom layout replaces the alert's
        // own content.
        dialog.show();
        //adding custom layout to dialog
        dialogView = View.inflate(activity, R.layout.delete_layout_dialog, null);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.getWindow().setContentView(dialogView);
        // Full screen width and content height, anchored to the bottom by the gravity set above.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //bind buttons for dialog
        bindDeleteButtons(position);
    }
}
