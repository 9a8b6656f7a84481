/*
 * Feeds the home presenter by passing both of its loads to ForumRepository: the whole feed for a
 * board, and one page of posts through getUserPosts.
 */
package com.garveto.jinyong.activity.wuxia.impl;

import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ForumRepository;
import post.PostListContracts;

public class WuxiaHomeModelImpl extends BaseModel implements PostListContracts.PostListApi {

    /**
     * Field initializers run after BaseModel is built, so the inherited apiClient and disposables
     * exist when the repository takes them.
     */
    ForumRepository repository = new ForumRepository(apiClient, getDisposables());

    @Override
    public void loadWuxiaList(String boardId, ResultCallback<WuxiaListTo> callback) {
        repository.getWuxiaList(boardId, callback);
    }

    @Override
    public void loadPostList(int pageSize, int pageNo, ResultCallback<WuxiaPostListTo> callback) {
        repository.getUserPosts(pageSize, pageNo, callback);
    }
}
