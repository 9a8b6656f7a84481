/*
 * Declares the search screen's view, model and presenter interfaces. Each presenter request has a
 * model method of the same name, and every model call except saveHistory hands its result to a
 * ResultCallBack whose payload type matches a view success method.
 */
package com.garveto.jinyong.activity.discovery.contract;

import com.garveto.jinyong.to.SearchHistoryTo;
import com.garveto.jinyong.to.SearchHotTo;
import com.garveto.jinyong.to.SearchResultTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class SearchContract {
    public interface View extends IView {
        void getHotSuccess(SearchHotTo hot);

        void getHistorySuccess(SearchHistoryTo history);

        void deleteHistorySuccess(String result);

        void getSearchResultSuccess(SearchResultTo result);
    }

    public interface Model extends IModel {
        void getHot(ResultCallBack<SearchHotTo> resultCallBack);

        void getHistory(ResultCallBack<SearchHistoryTo> resultCallBack);

        void deleteHistory(ResultCallBack<String> resultCallBack);

        /**
         * Paging is passed as page number plus page size, and the result comes back through the
         * callback rather than a return value.
         */
        void getSearchResult(String q, String filter, int page, int pageSize, ResultCallBack<SearchResultTo> resultCallBack);

        /**
         * Takes no callback, so callers get no success or failure notice.
         */
        void saveHistory(String q);
    }

    public interface Presenter extends IPresenter<View> {
        void getHot();

        void getHistory();

        void deleteHistory();

        void getSearchResult(String q, String filter, int page, int pageSize);

        void saveHistory(String q);
    }
}
