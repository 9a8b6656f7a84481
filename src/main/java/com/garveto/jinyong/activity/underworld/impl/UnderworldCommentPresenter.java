/*
 * Connects the underworld screen's actions to UnderworldCommentModel. Each public method hands its
 * id or comment to the model along with an anonymous ResultCallback, and on success passes the
 * result unchanged to one matching view method. getView() is called when the result arrives, not
 * when the request is made, so the result goes to whichever view is attached at that moment.
 * Requests are independent: nothing orders them, counts those in flight or cancels one when
 * another starts.
 */
package com.garveto.jinyong.activity.underworld.impl;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EventDetailTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;
import contract.UnderwordContract;

public class UnderworldCommentPresenter extends BasePresenter<UnderwordContract.UnderwordView, UnderwordContract.Model> implements UnderwordContract.UnderwordPresenter{

	@Override
	protected UnderwordContract.Model createModel(){
		// Each call builds a fresh model, and each model constructs its own EventRepository.
		return new UnderworldCommentModel();
	}

	@Override
	public void loadEventDetail(String eventId){
		getModel().loadEventDetail(eventId, new ResultCallback<EventDetailTo>(){
			// Failures are dropped here and in every other callback of this class. The view gets
			// no error call and nothing is retried, even on a network error.
			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}

			@Override
			public void onSuccess(EventDetailTo result){
				// The detail request does not load comments. loadComments is a separate request
				// with its own view callback.
				getView().showEventDetail(result);
			}
		});
	}

	@Override
	public void loadComments(String eventId){
		getModel().loadComments(eventId, new ResultCallback<CommentTo>(){
			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}

			@Override
			public void onSuccess(CommentTo result){
				// A first page goes to showComments, while cursor-based pages from loadCommentPage
				// go to showCommentPage. This lets the view tell a replacement apart from an
				// append.
				getView().showComments(result);
			}
		});
	}

	@Override
	public void favoriteEvent(String eventId){
		getModel().favoriteEvent(eventId, new ResultCallback<RetrofitNetNullEntity>(){
			@Override
			public void onSuccess(RetrofitNetNullEntity data){
				// The RetrofitNetNullEntity result is passed on as received. No event id is
				// forwarded, so the view is not told which event changed.
				getView().onEventFavorited(data);
			}

			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}
		});
	}

	@Override
	public void addComment(AddCommentStringIDRawEntity comment){
		getModel().addComment(comment, new ResultCallback<AddCommentSuccessEntity>(){
			@Override
			public void onSuccess(AddCommentSuccessEntity data){
				// The view receives the server's AddCommentSuccessEntity, not the
				// AddCommentStringIDRawEntity that was sent.
				getView().onAddSuccess(data);
			}

			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}
		});
	}

	@Override
	public void likeComment(String commentId){
		getModel().likeComment(commentId, new ResultCallback<RetrofitNetNullEntity>(){
			@Override
			public void onSuccess(RetrofitNetNullEntity data){
				getView().onLikeSuccess(data);
			}

			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}
		});
	}

	@Override
	public void unlikeComment(String commentId){
		getModel().unlikeComment(commentId, new ResultCallback<RetrofitNetNullEntity>(){

			@Override
			public void onSuccess(RetrofitNetNullEntity data){
				getView().onUnlikeSuccess(data);
			}

			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}
		});
	}

	@Override
	public void loadCommentPage(String eventId, String lastCommentDate){
		// lastCommentDate is not checked here: null or empty values go to the model unchanged.
		getModel().loadCommentPage(eventId, lastCommentDate, new ResultCallback<CommentTo>(){
			@Override
			public void onSuccess(CommentTo result){
				getView().showCommentPage(result);
			}

			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}
		});
	}

	@Override
	public void unfavoriteEvent(String eventId){
		getModel().unfavoriteEvent(eventId, new ResultCallback<RetrofitNetNullEntity>(){
			@Override
			public void onSuccess(RetrofitNetNullEntity data){
				getView().onEventUnfavorited(data);
			}

			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}
		});
	}

	@Override
	public void likeEvent(String eventId){
		getModel().likeEvent(eventId, new ResultCallback<RetrofitNetNullEntity>(){
			@Override
			public void onSuccess(RetrofitNetNullEntity data){
				getView().onEventLiked(data);
			}

			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}
		});
	}

	@Override
	public void unlikeEvent(String eventId){
		getModel().unlikeEvent(eventId, new ResultCallback<RetrofitNetNullEntity>(){
			@Override
			public void onSuccess(RetrofitNetNullEntity data){
				getView().onEventUnliked(data);
			}

			@Override
			public void onFailure(Throwable ex, Boolean isNetworkError){
			}
		});
	}
}
