/*
 * Shows and edits the comment list for one comic, ebook, album or book, chosen by the id and flag
 * that a factory method stores in the arguments. initViews reads those arguments, wires the
 * adapter, the load-more listener and the keyboard-hiding listeners, then calls loadComments. The
 * presenter answers through the CommentView callbacks: onCommentLoaded replaces the shared
 * comments list and onCommentsLoaded appends to it. Posting, liking, unliking and deleting each
 * end in a fresh loadComments on success, and like, unlike and delete requests arrive as EventBus
 * payloads. Every branch that loads or posts checks the flags in the same order, comic first, then
 * ebook, then album, with book as the fallback.
 */
package com.garveto.jinyong.activity.book;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.impl.CommentPresenterImpl;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.adapter.CommentAdapterV3;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.eventBusEvent.KeywordEvent;
import com.garveto.jinyong.eventBusEvent.OpenLinkEvent;
import com.garveto.jinyong.eventBusEvent.QueryEvent;
import com.garveto.jinyong.eventBusEvent.StringValueEvent;
import com.garveto.jinyong.eventBusEvent.UrlEvent;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RepliesTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.KeyboardUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import contract.CommentContract;

import org.jetbrains.annotations.NotNull;

public class CommentFragment extends
    BaseMVPFragment<CommentContract.CommentView, CommentContract.CommentPresenter>
    implements CommentContract.CommentView, View.OnClickListener {

  private CommentAdapterV3 adapter;
  /**
   * Holds every comment currently shown. It is handed to the adapter after each replace or append,
   * and loadMoreComments reads its size and last item to choose the next request.
   */
  private List<CommentEntity> comments;
  private List<CommentEntity> pendingComments;
  private String bookId;
  String ebookId;
  private String comicId;
  /**
   * Each factory sets at most one of these flags; when none is set, the fragment treats bookId as
   * a book.
   */
  private boolean isComic,isEbook,isAlbum;
  private String TAG = CommentFragment.class.getSimpleName();
  RecyclerView commentRecycler;
  RelativeLayout emptyLayout;
  EditText commentEdit;
  TextView commitButton;
  public TextView commentTextView;
  SmartRefreshLayout refreshLayout;
  LinearLayout commentLayout;
  ImageView myHeadImage;
  /**
   * page counts pages of pageSize items for comics and ebooks only. It starts at 1, loadComments
   * resets it to 1, and loadMoreComments raises it before each request, so the first pull asks for
   * page 2.
   */
  int pageSize=20,page=1;



  @Override protected CommentContract.CommentPresenter createPresenter() {
    return new CommentPresenterImpl();
  }

  @Override protected boolean needsEventBus() {
    return true;
  }

  /**
   * Result of a first-batch load. It clears the list before adding, so a reload after a post, like
   * or delete shows the server state without duplicates. An empty result shows the empty layout
   * and turns load-more off; a non-empty one turns load-more back on, undoing an earlier
   * end-of-list set by onCommentsLoaded.
   */
  @Override public void onCommentLoaded(CommentTo comment) {
    int size=comment.comment.size();
    if(size>0){
      refreshLayout.setEnableLoadMore(true);
      emptyLayout.setVisibility(View.GONE);
    }
    else{
      refreshLayout.setEnableLoadMore(false);
      emptyLayout.setVisibility(View.VISIBLE);
    }

    comments.clear();
    comments.addAll(comment.comment);

    adapter.setComments(comments);
  }

  @Override
  public void onCommentLoadFailed(Throwable throwable, Boolean isNetworkError) {
  }

  @Override
  public void onCommentsLoadFailed(Throwable throwable, Boolean isNetworkError) {
  }

  @Override
  public void onPostCommentSuccess(CommentEntity comment) {
    LogUtils.debug(TAG, "addComment onSuccess == ");
    // The input is closed before the first batch is reloaded, so the list reflects the server
    // after the post.
    KeyboardUtils.hideInput(activity, commentLayout, commentEdit);

    Toast.makeText(activity, R.string.label_comment_success, Toast.LENGTH_SHORT).show();
    loadComments();
  }

  @Override
  public void onPostReplySuccess(CommentEntity comment) {
  }

  @Override
  public void onCommentListLoaded(CommentEntity comment) {
  }

  @Override public void onRepliesLoaded(RepliesTo replies) {

  }

  @Override public void onCommentListFailed(Throwable throwable, Boolean isNetworkError) {
  }

  @Override public void onRepliesFailed(Throwable throwable, Boolean isNetworkError) {
  }

  @Override public void onLikeFailed(Throwable throwable, Boolean isNetworkError) {

  }

  /**
   * Like and unlike reload the whole first batch instead of patching one item, which also drops
   * pages appended by load-more and, for comics and ebooks, resets page to 1.
   */
  @Override public void onLikeSuccess(RetrofitNetNullEntity reply) {
    loadComments();
  }

  @Override public void onUnlikeSuccess(RetrofitNetNullEntity reply) {
    loadComments();
  }

  @Override public void onDeleteSuccess(RetrofitNetNullEntity reply) {
    LogUtils.debug(TAG,"delComment  onSuccess === ");
    Toast.makeText(activity, R.string.label_delete_success, Toast.LENGTH_SHORT).show();
    loadComments();

  }

  @Override public void onUnlikeFailed(Throwable throwable, Boolean isNetworkError) {
  }

  @Override public void onDeleteFailed(Throwable throwable, Boolean isNetworkError) {
  }

  @Override public void onDeleteReplyFailed(Throwable throwable, Boolean isNetworkError) {
  }

  @Override public void onPostReplyFailed(Throwable throwable, Boolean isNetworkError) {
  }

  @Override public void onPostCommentFailed(Throwable throwable, Boolean isNetworkError) {
    // On failure only the input is closed; the list is left as it was.
    KeyboardUtils.hideInput(activity,commentLayout,commentEdit);
  }

  @Override public void onDeleteReplySuccess(RetrofitNetNullEntity reply) {

  }

  @Override public void showLoading() {

  }

  @Override public void hideLoading() {

  }

  /**
   * The payload type selects the action, as CommentAdapterV3 posts them: unlike, like, delete,
   * open the report screen, or reload.
   * ReportActivity posts UrlEvent after a successful report, so the list refreshes when the user
   * comes back.
   */
  @Override protected void onEvent(EventWrapper eventWrapper) {
    if (eventWrapper.getData() instanceof QueryEvent) {
      getPresenter().unlikeComment(((QueryEvent) eventWrapper.getData()).getValue());
    } else if (eventWrapper.getData() instanceof StringValueEvent) {
      getPresenter().likeComment(((StringValueEvent) eventWrapper.getData()).getValue());
    }else if (eventWrapper.getData() instanceof KeywordEvent) {
      getPresenter().deleteComment(((KeywordEvent) eventWrapper.getData()).getValue());
    }
    else if (eventWrapper.getData() instanceof OpenLinkEvent){
      String replyid=((OpenLinkEvent) eventWrapper.getData()).getId();
      String targetType=((OpenLinkEvent) eventWrapper.getData()).getType();
      Navigator.openReport(activity,replyid,targetType);
    }else if (eventWrapper.getData() instanceof UrlEvent){
      loadComments();
    }
  }

  @Override protected CommentContract.CommentView createView() {
    return this;
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_comment;
  }

  @Override public void bindViews(View view) {
    commentTextView =  view.findViewById(R.id.tv_comment);
    commentTextView.setOnClickListener(this);
    commentRecycler = view.findViewById(R.id.recyler_book_comment);
    refreshLayout = view.findViewById(R.id.smart_refresh_comment);
    emptyLayout=view.findViewById(R.id.rl_empty);
    commentEdit=view.findViewById(R.id.et_comment);
    commitButton=view.findViewById(R.id.btn_commit);
    myHeadImage=view.findViewById(R.id.iv_my_head);
    commitButton.setOnClickListener(this);
    commentLayout = view.findViewById(R.id.ll_comment);
  }

  /**
   * Reads the keys written by the factory methods, so getArguments() must be non-null, which each
   * factory ensures. The comic id key is spelled "comicID", matching newComicInstance.
   */
  @Override public void initViews(View view, Bundle savedInstanceState) {
    bookId=getArguments().getString("bookId");
    ebookId=getArguments().getString("ebookId");
    comicId=getArguments().getString("comicID");
    isComic=getArguments().getBoolean("isComic",false);
    isEbook=getArguments().getBoolean("isEbook",false);
    // No default is given, but Bundle.getBoolean returns false for a missing key, the same as the
    // explicit defaults above.
    isAlbum=getArguments().getBoolean("isMusic");
    LogUtils.debug(TAG,"initview == "+  bookId);
    pendingComments = new ArrayList<>();
    comments = new ArrayList<>();

    adapter = new CommentAdapterV3(activity);

    refreshLayout.setEnableRefresh(false);
    // Stops the load-more spinner a fixed 1000 ms after the pull, independent of when the next
    // batch comes back; loadMoreComments is called right after scheduling it.
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        CommentFragment.this.refreshLayout.postDelayed(new Runnable() {
          @Override public void run() {
            if (CommentFragment.this.refreshLayout != null) {
              CommentFragment.this.refreshLayout.finishLoadMore();
            }
          }
        }, 1000);
        loadMoreComments();
      }
    });

    commentRecycler.setLayoutManager(new LinearLayoutManager(activity));
    commentRecycler.setAdapter(adapter);
    // Any change of scroll state, including the end of a scroll, closes the soft keyboard through
    // the input bar's window token.
    commentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        InputMethodManager imm =
            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(commentLayout!=null){
          imm.hideSoftInputFromWindow(commentLayout.getWindowToken(), 0);
        }
      }
    });
    commentRecycler.addOnScrollListener(createRecyclerScrollListener());

    // The avatar beside the input is filled only when a login is present; otherwise it keeps what
    // the layout sets.
    LoginTo loginTo=MyApplication.currentLoginTo();
    if(loginTo!=null){
      ImageLoader.loadImage(activity,myHeadImage,loginTo.head);
    }
    //Init book comment.
    loadComments();
    commentRecycler.setOnTouchListener(createHideKeyboardListener());
  }

  /**
   * Only the exact empty string counts as blank, and the text is not trimmed.
   * MyApplication.checkLogin decides whether posting goes ahead. The target type string follows
   * the same order as loading, and albums and books are both keyed by bookId.
   */
  private void sendComment() {
    String answer = commentEdit.getText().toString();
    if("".equals(answer)){
      Toast.makeText(activity,R.string.dialog_message_talk_space,Toast.LENGTH_SHORT).show();
    }else if(MyApplication.checkLogin(activity)){
      AddCommentRawEntity entity = null;
      if (isComic) {
        entity = new AddCommentRawEntity("comic",comicId,answer);
      }
      else if(isEbook){
        entity = new AddCommentRawEntity("ebook",ebookId,answer);
      }
      else if (isAlbum) {
        entity = new AddCommentRawEntity("album",bookId,answer);
      }
      else{
        entity = new AddCommentRawEntity("book",bookId,answer);
      }

      getPresenter().postComment(entity);
    }

  }

  /**
   * Reloads the first batch. Comics and ebooks reset page to 1 first.
   * Albums load hot comments and books the comment detail, and neither of these uses the
   * page fields.
   */
  private void loadComments() {
    if(isComic){
      page = 1;
      getPresenter().loadCommentPage(comicId, page, pageSize);
    }
    else if(isEbook){
      page = 1;
      getPresenter().loadSortedComments(ebookId, page, pageSize);
    }
    else{
      if(isAlbum){
        getPresenter().loadHotComments(bookId);
      }
      else{
        getPresenter().loadCommentDetail(bookId);
      }

    }

  }

  /**
   * Fetches the next batch, which onCommentsLoaded appends. With nothing loaded yet there is
   * no page or last item to continue from, so load-more is turned off and the end toast is shown.
   */
  private void loadMoreComments() {
    int commentSize=comments.size();
    if(isComic){
      // Example: after the first batch, page is 1; a pull with at least one comment shown raises
      // it to 2 and asks for page 2 with pageSize 20.
      if(commentSize >0){
        page = page+1;
        getPresenter().loadCommentPage(comicId, page, pageSize);
      }
      else{
        refreshLayout.setEnableLoadMore(false);
        Toast.makeText(activity,R.string.finish_comment,Toast.LENGTH_SHORT).show();
      }
    }
    else if(isEbook){
      if(commentSize >0){
        page = page+1;
        getPresenter().loadSortedComments(ebookId, page, pageSize);
      }
      else{
        refreshLayout.setEnableLoadMore(false);
        Toast.makeText(activity,R.string.finish_comment,Toast.LENGTH_SHORT).show();
      }
    }
    else{
      if(isAlbum){
        if(commentSize >0){
          // Albums and books page by time instead of page number: the created_at of the last shown
          // comment is the cursor for the next batch.
          getPresenter().loadCommentByTarget(bookId,comments.get(commentSize-1).created_at);
        }
        else{
          refreshLayout.setEnableLoadMore(false);
          Toast.makeText(activity,R.string.finish_comment,Toast.LENGTH_SHORT).show();
        }
      }
      else{
        if(commentSize >0){
          getPresenter().loadCommentByIds(bookId,comments.get(commentSize-1).created_at);
        }
        else{
          refreshLayout.setEnableLoadMore(false);
          Toast.makeText(activity,R.string.finish_comment,Toast.LENGTH_SHORT).show();
        }
      }
    }

  }

  /**
   * Append path for loadMoreComments. A non-empty batch goes to the end of the list, and the whole
   * list is given to the adapter again. An empty batch ends paging by turning load-more off and
   * showing the end toast; only a later non-empty first batch in onCommentLoaded turns it back on.
   */
  @Override public void onCommentsLoaded(CommentTo comment) {
    //just add
    int size=comment.comment.size();
    if(size>0){
      comments.addAll(comment.comment);
      adapter.setComments(comments);
    }
    else{
      refreshLayout.setEnableLoadMore(false);
      Toast.makeText(activity,R.string.finish_comment,Toast.LENGTH_SHORT).show();
    }
  }

  // Hides the comment input bar once the list scrolls.
  @NotNull private RecyclerView.OnScrollListener createRecyclerScrollListener() {
    return new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Any vertical movement, up or down, hides the bar; scrolls with dy of 0 leave it alone.
        if (dy != 0 && commentLayout.getVisibility() == View.VISIBLE) {
          commentLayout.setVisibility(View.GONE);
        }
      }
    };
  }

  // Hides the comment input bar when the list is dragged downwards.
  @NotNull private View.OnTouchListener createHideKeyboardListener() {
    return new View.OnTouchListener() {
      private float startY;
      private float currentY;
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            startY = event.getY();
            break;
          }

          case MotionEvent.ACTION_MOVE: {
            currentY = event.getY();

            // Example: pressing at y=100 and moving to y=104 gives 4, over the threshold of 3, so
            // the bar hides; moving up gives a negative difference and never hides it. Returning
            // false leaves the event to the RecyclerView, so scrolling still works.
            if ((currentY - startY) > 3 && commentLayout.getVisibility() == View.VISIBLE) {
              commentLayout.setVisibility(View.GONE);
            }

            break;
          }
        }

        return false;
      }
    };
  }

  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.tv_comment:
        // In teenager mode the input never opens, and a notice is shown instead.
        if(!TeenagerModeManager.getInstance().isEnabled()){
            KeyboardUtils.showInput(activity,commentLayout,commentEdit);
        }else{
          ToastUtils.showToast(activity,activity.getResources().getString(R.string.teenager_open_tips));
        }

        break;
      case R.id.btn_commit:
        sendComment();
        break;
      default:
        break;
    }
  }

  /**
   * The flag is stored as passed; with false, none of the type flags is set and initViews takes
   * the book path, which reads bookId.
   */
  public static CommentFragment newComicInstance(String id,boolean isComic) {
    CommentFragment fragment = new CommentFragment();
    Bundle bundle = new Bundle();
    bundle.putString("comicID", id);
    bundle.putBoolean("isComic", isComic);
    fragment.setArguments(bundle);
    return fragment;
  }

  public static CommentFragment newEbookInstance(String id,boolean isEbook) {
    CommentFragment fragment = new CommentFragment();
    Bundle bundle = new Bundle();
    bundle.putString("ebookId", id);
    bundle.putBoolean("isEbook", isEbook);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * isMusic becomes isAlbum in initViews, which switches loading to hot comments, paging to
   * loadCommentByTarget, and posting to the "album" type.
   */
  public static CommentFragment newBookInstance(String id, boolean isMusic) {
    CommentFragment fragment = new CommentFragment();
    Bundle bundle = new Bundle();
    bundle.putString("bookId", id);
    bundle.putBoolean("isMusic", isMusic);
    fragment.setArguments(bundle);
    return fragment;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
