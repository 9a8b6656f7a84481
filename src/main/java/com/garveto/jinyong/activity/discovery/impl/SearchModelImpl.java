/*
 * Manages the search keyword history and forwards result queries to the repository. History is
 * kept as one JSON document in a cache file: getHistory parses it, saveHistory rewrites it and
 * deleteHistory blanks it. getHistory answers synchronously, and saveHistory builds on it to read
 * the current list before writing.
 */
package com.garveto.jinyong.activity.discovery.impl;

import com.google.gson.Gson;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.discovery.contract.SearchContract;
import com.garveto.jinyong.cache.CacheFileHelp;
import com.garveto.jinyong.entity.SearchHistoryEntity;
import com.garveto.jinyong.to.SearchHistoryTo;
import com.garveto.jinyong.to.SearchHotTo;
import com.garveto.jinyong.to.SearchResultTo;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.SearchRepository;

import java.util.ArrayList;
import java.util.List;

public class SearchModelImpl extends BaseModel implements SearchContract.Model{
    /**
     * Built with the base model's API client and disposables, so the repository's requests share
     * the base model's lifecycle.
     */
    SearchRepository searchRepository;
    public SearchModelImpl() {
        searchRepository = new SearchRepository(apiClient,getDisposables());
    }

    @Override
    public void getHistory(ResultCallBack<SearchHistoryTo> callBack) {
        // Reads the cache file on the calling thread, and the callback runs before this method
        // returns.
        String text = CacheFileHelp.getSearchCacheInFileAtPhone(MyApplication.getInstance());
        // An empty file, as left by deleteHistory, yields null rather than an empty history
        // object.
        callBack.onSuccess(!StringUtils.isEmpty(text)?new Gson().fromJson(text, SearchHistoryTo.class):null);
    }

    @Override
    public void getSearchResult(String key, String type, int page, int pageSize, ResultCallBack<SearchResultTo> callBack) {
        searchRepository.searchBooks(key,type,page,pageSize,callBack);
    }

    @Override
    public void saveHistory(String content) {
        // Empty keywords are never stored.
        if (!StringUtils.isEmpty(content)) {
        getHistory(new ResultCallBack<SearchHistoryTo>() {
            @Override
            public void onSuccess(SearchHistoryTo data) {
                // The list is rebuilt with the new keyword first and the older entries after it,
                // so the newest search heads the list.
                SearchHistoryTo searchHistoryTo = new SearchHistoryTo();
                List<SearchHistoryEntity> searchHistoryEntities = new ArrayList<>();
                SearchHistoryEntity searchHistoryEntity = new SearchHistoryEntity();
                searchHistoryEntity.content = content;
                searchHistoryEntities.add(searchHistoryEntity);
                if (data!=null) {
                    List<SearchHistoryEntity> history = data.searchHistoryEntities;
                    for (SearchHistoryEntity entity : history) {
                        // An exact duplicate aborts the whole save, so the file is not rewritten
                        // and an old keyword keeps its position instead of moving to the front.
                        if (content.equals(entity.content)) {
                            return;
                        }
                    }
                    searchHistoryEntities.addAll(data.searchHistoryEntities);
                }
                searchHistoryTo.searchHistoryEntities = searchHistoryEntities;
                String history = new Gson().toJson(searchHistoryTo);
                CacheFileHelp.saveSearchCacheInFileAtPhone(MyApplication.getInstance(), history);
            }

            @Override
            public void onFailure(Throwable tr, Boolean netError) {

            }
        });
        }
    }

    @Override
    public void deleteHistory(ResultCallBack<String> callBack) {
        // Blanking the file, rather than writing an empty list, makes a later getHistory report
        // null.
        CacheFileHelp.saveSearchCacheInFileAtPhone(MyApplication.getInstance(), "");
        callBack.onSuccess("删除成功");
    }

    @Override
    public void getHot(ResultCallBack<SearchHotTo> callBack) {

    }
}
