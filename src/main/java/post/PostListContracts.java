package post;

import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * PostListApi.loadPostList has the same signature as PostApi.loadPostList, so both take the same
 * paging arguments.
 */
public class PostListContracts {

    public interface PostListApi extends DisposableProvider {
        void loadPostList(int pageNo, int pageSize, ResultCallback<WuxiaPostListTo> callback);

        void loadWuxiaList(String id, ResultCallback<WuxiaListTo> callback);
    }

    /**
     * Each show method takes exactly the result type of the matching PostListApi call.
     */
    public interface PostListView extends MvpView {
        void showPostList(WuxiaPostListTo value);

        void hideLoading4();

        void showWuxiaList(WuxiaListTo value);
    }

    public interface PostListPresenter extends Presenter<PostListView> {
        void loadPostListPage(int pageNo, int pageSize);

        void loadPostsByBoard(String boardId);
    }
}
