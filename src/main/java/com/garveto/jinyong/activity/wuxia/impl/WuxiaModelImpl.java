/*
 * Supplies the Wuxia list screen with data by forwarding its two requests to a WuxiaRepository.
 * That repository is built once from the network source and composite subscription inherited from
 * BaseModel.
 */
package com.garveto.jinyong.activity.wuxia.impl;

import com.garveto.jinyong.activity.wuxia.constract.WuxiaContract;
import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.WuxiaRepository;

public class WuxiaModelImpl extends BaseModel implements WuxiaContract.Model {
    WuxiaRepository repository;
    public WuxiaModelImpl() {
        repository = new WuxiaRepository(netData,getCompositeSubscription());
    }

    @Override
    public void getWuXia(String wuxiaurl, ResultCallBack<WuxiaListTo> callBack) {
        repository.getWuxia(wuxiaurl, callBack);
    }

    @Override
    public void getWuXiaPost(int page, int size,ResultCallBack<WuxiaPostListTo> callBack) {
        // getWuXiaPost maps onto the repository's getWuxiaMorePostLists and passes page and size
        // unchanged.
        repository.getWuxiaMorePostLists(page,size,callBack);
    }


}
