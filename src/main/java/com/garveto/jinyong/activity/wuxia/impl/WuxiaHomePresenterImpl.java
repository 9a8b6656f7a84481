/*
 * Links the home feed view to WuxiaHomeModelImpl: each view request becomes one model call, and
 * each result goes back to one view method.
 */
package com.garveto.jinyong.activity.wuxia.impl;

import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;
import post.PostListContracts;

public class WuxiaHomePresenterImpl extends BasePresenter<PostListContracts.PostListView, PostListContracts.PostListApi> implements PostListContracts.PostListPresenter {

    @Override
    protected PostListContracts.PostListApi createModel() {
        return new WuxiaHomeModelImpl();
    }

    /**
     * @param boardId - board id.
     */
    @Override
    public void loadPostsByBoard(String boardId) {
        // Only success reaches the view, through showWuxiaList; a failed feed load is not passed
        // on.
        getModel().loadWuxiaList(boardId, new ResultCallback<WuxiaListTo>() {
            @Override
            public void onSuccess(WuxiaListTo to) {
                getView().showWuxiaList(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void loadPostListPage(int pageSize, int pageNo) {
        // Both outcomes reach the view: a page goes to showPostList and a failure to
        // onPostListFailed, which lets WuxiaFragment end its load-more indicator.
        getModel().loadPostList(pageSize, pageNo, new ResultCallback<WuxiaPostListTo>() {
            @Override
            public void onSuccess(WuxiaPostListTo to) {
                getView().showPostList(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                getView().onPostListFailed();
            }
        });
    }
}
