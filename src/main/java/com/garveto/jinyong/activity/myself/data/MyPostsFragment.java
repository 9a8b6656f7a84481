/*
 * Shows a paged list of posts loaded through a PostContracts presenter, with pull-to-refresh,
 * load-more, long-press delete and tap-to-edit. initViews wires the refresh listeners, builds the
 * adapter around the posts list and requests page 1. Each presenter answer arrives in
 * showPostList, which either replaces or extends posts and then advances page. The page field is
 * the shared state: refresh and a successful delete set it back to 1, so the next answer replaces
 * the list instead of appending to it. Tapping a row opens the editor unless teenager mode is on.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.activity.wuxia.impl.WuxiaPostPresenterImpl;
import com.garveto.jinyong.adapter.WuxiaPostAdapter;
import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import post.PostContracts;

import java.util.ArrayList;
import java.util.List;

public class MyPostsFragment extends BaseMVPFragment<PostContracts.PostView,PostContracts.PostPresenter> implements PostContracts.PostView{
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    /**
     * Number of the next page to ask for; when it is 1, the next answer replaces the list.
     * showPostList advances it after each answer, so after the first load it is 2.
     */
    private int page=1;
    private int pageSize=10;
    /**
     * Backing list of the adapter; rows are cleared and added here in place, and click positions
     * index into it.
     */
    public List<WuxiaPostTo> posts;
    WuxiaPostAdapter adapter;


    public static MyPostsFragment newInstance() {
        return new MyPostsFragment();
    }

    @Override
    public void bindViews(View view) {
        recyclerView=view.findViewById(R.id.recycler_view);
        refreshLayout=view.findViewById(R.id.smart_reflesh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reflesh_recycleview;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

        setupRefreshListeners();

        // Must exist before the adapter is built on it and before any answer reaches showPostList,
        // which clears and fills it.
        posts=new ArrayList();
        adapter=new WuxiaPostAdapter(activity,R.layout.item_wuxia_post,posts);
        LinearLayoutManager manager=new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Asks for page 1; the answer comes back through showPostList.
        loadPosts(page,pageSize);

        // The adapter shows this view while posts is empty, for example when page 1 comes back
        // with no posts.
        View emptyView= LayoutInflater.from(activity).inflate(R.layout.recycleview_empty,null);
        ((TextView)emptyView.findViewById(R.id.tv)).setText(getString(R.string.tv_empty_post));
        adapter.setEmptyView(emptyView);

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DialogUtils.showConfirmAlert(activity, activity.getString(R.string.label_delete), "确定删除帖子?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming deletes the post; onPostDeleted then reloads the list. The id
                        // is taken from the long-pressed position.
                        getPresenter().deletePost(posts.get(position).id);
                    }
                },null);
                // Returning true marks the long press as handled.
                return true;
            }
        });


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // In teenager mode, editing is refused with a toast instead.
                if(!TeenagerModeManager.getInstance().isTeenagerMode())
                    Navigator.openEditPost(activity,posts.get(position).id,posts.get(position).title);
                else
                    ToastUtils.showToast(activity,activity.getResources().getString(R.string.teenager_open_tips));
            }
        });
    }

    private void setupRefreshListeners() {
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page to 1 makes showPostList clear the old rows when this answer
                // arrives.
                page=1;
                loadPosts(page,pageSize);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current page, which already points past the last page shown; after
                // pages 1 and 2, for example, it asks for 3.
                loadPosts(page,pageSize);
            }
        });
    }

    private void loadPosts(int page,int pageSize){
        getPresenter().loadPostList(page,pageSize);
    }

    @Override
    protected PostContracts.PostPresenter createPresenter() {
        return new WuxiaPostPresenterImpl();
    }

    @Override
    protected PostContracts.PostView createView() {
        return this;
    }



    @Override
    public void showPostList(WuxiaPostListTo t) {
        // The page field, not the request, decides the branch, so any answer that arrives while
        // page is 1 is treated as a first page.
        if(page==1) {
            posts.clear();

            refreshLayout.finishRefresh();
        }
        else
        {

            refreshLayout.finishLoadMore();

            // An empty later page marks the footer as having no more data.
            if(t.posts==null||t.posts.size()==0)
                refreshLayout.setNoMoreData(true);

        }
        // A null or empty posts list adds nothing but still advances page below.
        if(t.posts!=null&&t.posts.size()>0) {
            posts.addAll(t.posts);
        }
        adapter.notifyDataSetChanged();
        // Advances after every answer, empty or not; for example 1 becomes 2 after the first load.
        page++;

    }

    /**
     * This and the following view callbacks are required by PostContracts.PostView, but on this
     * screen only showPostList and onPostDeleted act.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showPostDetail(WuxiaPostDetailTo t) {
    }

    @Override
    public void showAttachments(AttachmentListTo t) {

    }

    @Override
    public void showEditedPost(WuxiaPostDetailTo t) {
    }

    @Override
    public void showComment(CommentTo t) {

    }


    @Override
    public void onPostCreated() {

    }



    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPostDeleted(RetrofitNetNullEntity entity) {
        // Reloads from page 1 so the deleted post drops out; page is set first so that
        // showPostList replaces the list rather than appending to it.
        page=1;
        loadPosts(1,pageSize);
    }

    @Override
    public void onAttachmentDeleted(RetrofitNetNullEntity entity, int position) {

    }

    @Override
    public void onPostLiked(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onCommentDeleted(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onAttachmentsUploaded(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onPostFavorited(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onPostUnfavorited(RetrofitNetNullEntity nullEntity) {

    }



    @Override
    public void onCommentAdded(AddCommentSuccessEntity entity) {

    }

    @Override
    public void onPostUnliked(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onAttachmentModified(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onCommentUnliked(RetrofitNetNullEntity nullEntity) {

    }

    @Override
    public void onCommentLiked(RetrofitNetNullEntity entity) {

    }

}
