/*
 * Declares the post list feature's API, view and presenter. The API loads paged posts, or a list
 * by id, through ResultCallback, and the presenter is bound to a PostListView that shows either
 * result.
 */
package post;

import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * PostListApi.loadPostList has the same signature as PostApi.loadPostList, but takes pageSize
 * before pageNo.
 */
public class PostListContracts {

    public interface PostListApi extends DisposableProvider {
        void loadPostList(int pageSize, int pageNo, ResultCallback<WuxiaPostListTo> callback);

        void loadWuxiaList(String id, ResultCallback<WuxiaListTo> callback);
    }

    public interface PostListView extends MvpView {
        void showPostList(WuxiaPostListTo value);

        /**
         * Unlike the other views' error callbacks, this one gets no Throwable or network flag, so
         * the view learns nothing about the cause.
         */
        void onPostListFailed();

        void showWuxiaList(WuxiaListTo value);
    }

    public interface PostListPresenter extends Presenter<PostListView> {
        void loadPostListPage(int pageSize, int pageNo);

        void loadPostsByBoard(String boardId);
    }
}
