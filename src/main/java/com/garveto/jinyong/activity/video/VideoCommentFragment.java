/*
 * Shows and edits the comments of one cartoon through the CommentContracts presenter. initViews
 * reads the id, wires pull-to-refresh, load-more and scroll handling, then requests the first
 * page; the presenter answers through this fragment's show and on-success/on-error methods. The
 * comments list is the one store of loaded items: showComments refills it, showCommentPage appends
 * to it, and loadMoreComments reads its last item as the paging cursor. initViews relies on the
 * view fields that bindViews assigns. Like, unlike, delete and report requests arrive as EventBus
 * payloads in onEvent, not as clicks on this fragment.
 */
package com.garveto.jinyong.activity.video;

import android.content.Context;
import android.os.Bundle;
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
import com.garveto.jinyong.activity.book.CommentFragment;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.activity.video.impl.CommentPresenter;
import com.garveto.jinyong.adapter.CommentAdapterV3;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.eventBusEvent.KeywordEvent;
import com.garveto.jinyong.eventBusEvent.QueryEvent;
import com.garveto.jinyong.eventBusEvent.OpenLinkEvent;
import com.garveto.jinyong.eventBusEvent.StringValueEvent;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.KeyboardUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.repository.ContentRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import comment.CommentContracts;

/**
 * Comment list and input box for one cartoon, identified by the "cartoonId" argument. After a
 * successful add, delete, like or unlike, the whole list is reloaded from the first page.
 */
public class VideoCommentFragment extends BaseMVPFragment<CommentContracts.CommentView, CommentContracts.CommentPresenter> implements CommentContracts.CommentView, View.OnClickListener{
	private List<CommentEntity>	mUnusedComments;
    public TextView commentTextView;
    public ImageView emptyImage;
    ImageView				headImage;
    RecyclerView			recyclerView;
    LinearLayout			commentContainer;
    EditText  				commentEditText;
    TextView 				commitButton;
    SmartRefreshLayout		refreshLayout;
    RelativeLayout			emptyLayout;
	/**
	 * One list instance for the fragment's lifetime. It is cleared and refilled rather than
	 * replaced, and the same instance is passed to adapter.setComments each time.
	 */
	private List<CommentEntity>	comments;
	private CommentAdapterV3	adapter;
	/**
	 * Read from the "cartoonId" argument in initViews. It is used both as the content id for new
	 * comments and as the key for every load.
	 */
	private String				cartoonId;
	private ContentRepository	repository;
    private String				TAG	= CommentFragment.class.getSimpleName();

    /**
     * Only the exact empty string is refused; text made of spaces passes this check. checkLogin
     * runs only for non-empty text, and if it returns false nothing is sent. The edit text is not
     * cleared here.
     */
    private void submitComment(){
    	String commentContent = commentEditText.getText().toString();
    	if("".equals(commentContent)){
    		Toast.makeText(activity, R.string.dialog_message_talk_space, Toast.LENGTH_SHORT).show();
    	}else{
			if(MyApplication.checkLogin(activity)){
				// The first argument is the literal content type "cartoon", paired with this
				// fragment's id and the typed text.
				AddCommentStringIDRawEntity commentToEntity = new AddCommentStringIDRawEntity("cartoon", cartoonId, commentContent);
				getPresenter().addComment(commentToEntity);
			}
    	}
    }

    
    private void loadComments(){
		// showComments replaces the whole list, so this always resets to the first page.
		getPresenter().loadComments(cartoonId);
    }

    private void loadMoreComments(){
		// Paging uses created_at of the last loaded item. For example, with 20 comments loaded,
		// loadCommentPage gets comments.get(19).created_at.
		if(comments.size() > 0){
			String replyDate = comments.get(comments.size() - 1).created_at;
			getPresenter().loadCommentPage(cartoonId, replyDate);
		}else{
			// With nothing loaded there is no cursor, so load-more is switched off rather than
			// sending a request.
			refreshLayout.setEnableLoadMore(false);
			Toast.makeText(activity, R.string.finish_comment, Toast.LENGTH_SHORT).show();
		}
    }

    /**
     * The value is stored under "cartoonId", the key initViews reads back, even though the
     * parameter is named videoId.
     */
    public static VideoCommentFragment newInstance(String videoId){
    	VideoCommentFragment instance = new VideoCommentFragment();
    	Bundle args = new Bundle();
    	args.putString("cartoonId", videoId);
    	instance.setArguments(args);
    	return instance;
    }

    @Override
	public void onPageError(Throwable throwable, Boolean isNetworkError){
	}

    @Override
	public void showComments(CommentTo commentTo){
		// Load-more is disabled only when a page comes back empty. Any non-empty first page,
		// however short, enables it again, so paging continues until the server returns nothing.
		if(commentTo.comment.size() > 0){
			refreshLayout.setEnableLoadMore(true);
			emptyLayout.setVisibility(View.GONE);
		}else{
			refreshLayout.setEnableLoadMore(false);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// Clearing and then adding keeps the same list instance that the adapter was given.
		comments.clear();
		comments.addAll(commentTo.comment);
		adapter.setComments(comments);
    }

    @Override
	public void showCommentPage(CommentTo commentTo){
		// The next page is appended to the list; the empty layout shows only if nothing is loaded.
		if(commentTo.comment.size() > 0){
			refreshLayout.setEnableLoadMore(true);
			emptyLayout.setVisibility(View.GONE);
		}else{
			refreshLayout.setEnableLoadMore(false);
			emptyLayout.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
		}
		// Items are appended in arrival order. The last element of this page therefore becomes the
		// cursor for the next loadMoreComments.
		comments.addAll(commentTo.comment);
		adapter.setComments(comments);
    }

    @Override
	public void bindViews(View view){
    	headImage = view.findViewById(R.id.iv_my_head);
		commentTextView = view.findViewById(R.id.tv_comment);
        recyclerView = view.findViewById(R.id.recyler_book_comment);
		refreshLayout =	view.findViewById(R.id.smart_refresh_comment);
        emptyImage = view.findViewById(R.id.iv_empty);
        emptyLayout = view.findViewById(R.id.rl_empty);
        commentEditText = view.findViewById(R.id.et_comment);
        commitButton = view.findViewById(R.id.btn_commit);
        commentContainer = view.findViewById(R.id.ll_comment);

        commentTextView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
	public int getLayoutId(){
		return R.layout.fragment_comment;
	}

    @Override
	public void onLikeSuccess(RetrofitNetNullEntity data){
    	loadComments();
    }

    @Override
	public void showLoading(){
    }

    @Override
	public void onDeleteSuccess(RetrofitNetNullEntity data){
    	loadComments();
    }


	@Override
	public void initViews(View view, Bundle savedInstanceState){
		// Expects the "cartoonId" argument that newInstance sets.
		cartoonId = getArguments().getString("cartoonId");
		repository = new ContentRepository(getApiClient(), getDisposables());
		mUnusedComments = new ArrayList<>();
		comments = new ArrayList<>();
		adapter = new CommentAdapterV3(activity);

		refreshLayout.setOnRefreshListener(new OnRefreshListener(){
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout){
				// The spinner is stopped after a fixed 1000 ms, regardless of whether the reload
				// has returned or failed.
				refreshLayout.postDelayed(new Runnable(){
					@Override
					public void run(){
						refreshLayout.finishRefresh();
					}
				}, 1000);
				loadComments();
			}
		});

		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout){
				// Load-more is finished on the same fixed 1000 ms timer, independent of when
				// showCommentPage is called.
				refreshLayout.postDelayed(new Runnable(){
					@Override
					public void run(){
						refreshLayout.finishLoadMore();
					}
				}, 1000);
				loadMoreComments();
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState){
				super.onScrollStateChanged(recyclerView, newState);
				// hide the soft keyboard whenever the list scroll state changes
				final InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.hideSoftInputFromWindow(commentContainer.getWindowToken(), 0);
			}
		});

		// This second listener runs alongside the keyboard-hiding one above; each handles a
		// different callback.
		recyclerView.addOnScrollListener(createRecyclerScrollListener());
		LoginTo loginTo = MyApplication.currentLoginTo();
		// The avatar is loaded only for a logged-in user; otherwise headImage keeps its layout
		// default.
		if(loginTo != null){
			ImageLoader.loadAvatar(activity, headImage, loginTo.head);
		}
		// Initial load. Later reloads come from pull-to-refresh and from the add, like, unlike and
		// delete success callbacks.
		loadComments();
	}

	// Hides the comment input bar once the list scrolls.
	private RecyclerView.OnScrollListener createRecyclerScrollListener(){
		return new RecyclerView.OnScrollListener(){
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy){
				super.onScrolled(recyclerView, dx, dy);
				// dy != 0 ignores callbacks with no vertical movement, and the visibility check
				// avoids setting GONE again on every scroll step.
				if(dy != 0 && commentContainer.getVisibility() == View.VISIBLE){
					commentContainer.setVisibility(View.GONE);
				}
			}
		};
	}

	@Override
	public void onUnlikeSuccess(RetrofitNetNullEntity data){
		// Unlike success shows the delete-success string as its toast text, then reloads from the
		// first page.
		LogUtils.d(TAG, "delComment  onSuccess === ");
		Toast.makeText(activity, R.string.label_delete_success, Toast.LENGTH_SHORT).show();
		loadComments();
	}

	@Override
	protected boolean needsEventBus(){
		return true;
	}

	/**
	 * Events are routed by payload class, and any other payload type is ignored. They arrive only
	 * because needsEventBus returns true. CommentAdapterV3 posts QueryEvent to take a like back,
	 * StringValueEvent to like and KeywordEvent to delete.
	 */
	@Override
	protected void onEvent(EventWrapper event){
		if(event.getData() instanceof QueryEvent){
			getPresenter().unlikeComment(((QueryEvent) event.getData()).getValue());
		}else if(event.getData() instanceof StringValueEvent){
			getPresenter().likeComment(((StringValueEvent) event.getData()).getValue());
		}else if(event.getData() instanceof KeywordEvent){
			getPresenter().deleteComment(((KeywordEvent) event.getData()).getValue());
		}else if(event.getData() instanceof OpenLinkEvent){
			// An OpenLinkEvent carries both an id and a type; both are passed together to
			// Navigator.openReport.
			String id = ((OpenLinkEvent) event.getData()).getId();
			String type = ((OpenLinkEvent) event.getData()).getType();
			Navigator.openReport(activity, id, type);
		}
	}

	 @Override
	public void onDeleteError(Throwable throwable, Boolean isNetworkError){
	}

	 @Override
	public void onUnlikeError(Throwable throwable, Boolean isNetworkError){
	 }

	 @Override
	public void onAddError(Throwable throwable, Boolean isNetworkError){
		// On a failed add, only the keyboard is hidden. No message is shown and the typed text is
		// left in place.
		KeyboardUtils.hideInput(activity, commentContainer, commentEditText);
	 }

	 @Override
	public void hideLoading(){
	 }

	 @Override
	 public void onClick(View v){
		 switch (v.getId()) {
			 case R.id.btn_commit:
				 submitComment();
				 break;
			 case R.id.tv_comment:
				 // In teenager mode the input box is not opened and a tip is shown instead.
				 // submitComment itself does not check this mode.
				 if(!TeenagerModeManager.getInstance().isTeenagerMode()){
					 KeyboardUtils.showInput(activity, commentContainer, commentEditText);
				 }else{
					 ToastUtils.showToast(activity, activity.getResources().getString(R.string.teenager_open_tips));
				 }
				 break;
		 }
	 }

	 @Override
	 protected CommentContracts.CommentPresenter createPresenter(){
		// Comments here go through the video package's CommentPresenter, not the underworld
		// presenter.
		return new CommentPresenter();
	}

	@Override
	protected CommentContracts.CommentView createView(){
		return this;
	}

	@Override
	public void onLikeError(Throwable throwable, Boolean isNetworkError){
	}

	@Override
	public void onAddSuccess(CommentEntity data){
		LogUtils.d(TAG, "addComment onSuccess == ");
		// The keyboard is hidden before the toast and the reload, so the refreshed list is not
		// covered by the input.
		KeyboardUtils.hideInput(activity, commentContainer, commentEditText);
		Toast.makeText(activity, R.string.label_comment_success, Toast.LENGTH_SHORT).show();
		loadComments();
	}

	@Override
	public void onLoadError(Throwable throwable, Boolean isNetworkError){
	}
}
