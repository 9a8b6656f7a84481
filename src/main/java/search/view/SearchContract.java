/*
 * Groups three interfaces for the search page. SearchPageView is a Presenter over
 * SearchPageCallback and starts showing results, hot words, history and errors and removing
 * history items. SearchPageCallback is an MvpView that receives each loaded result.
 * SearchPresenter is a DisposableProvider that loads the same data and delivers it through
 * ResultCallback instances.
 */
package search.view;

import com.garveto.jinyong.to.SearchHistoryTo;
import com.garveto.jinyong.to.SearchHotTo;
import com.garveto.jinyong.to.SearchResultTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * 搜索结果界面的Contract
 */

public class SearchContract {

    public interface SearchPageView extends Presenter<SearchPageCallback> {

        void showSearchResults(String type, String key, int p, int rows);

        void showHotWords();

        void showHistory();

        void showError();

        void removeHistoryItem(String item);
    }

    public interface SearchPageCallback extends MvpView {

        void onSearchResult(SearchResultTo bookList);

        void onHotWords(SearchHotTo hotTo);

        /**
         * Receives a single String, matching the ResultCallback<String> type of
         * SearchPresenter.loadSuggestions.
         */
        void onSuggestions(String pingFlag);

        void onHistory(SearchHistoryTo historyTo);

    }

    public interface SearchPresenter extends DisposableProvider {

        void searchBooks(String type, String key, int p, int rows, ResultCallback<SearchResultTo> callback);

        void loadHotWords(ResultCallback<SearchHotTo> callback);

        void loadSuggestions(ResultCallback<String> callback);

        void loadHistory(ResultCallback<SearchHistoryTo> callback);

        void removeHistoryItem(String item);
    }

}
