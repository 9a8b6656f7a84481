/*
 * Passes every event and comment request for the underworld screen to a single EventRepository and
 * returns nothing itself. The caller's ResultCallback goes through unchanged, so results and
 * failures reach the caller directly. No method here keeps state or alters its arguments.
 */
package com.garveto.jinyong.activity.underworld.impl;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EventDetailTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.EventRepository;
import contract.UnderwordContract;

public class UnderworldCommentModel extends BaseModel implements UnderwordContract.Model {
	/**
	 * Field initialisers run after the BaseModel constructor, so this uses whatever apiClient and
	 * disposable set the parent holds by then. The repository's requests are registered on that
	 * same set.
	 */
	EventRepository	repository = new EventRepository(apiClient, getDisposables());

	@Override
	public void unfavoriteEvent(String eventId, ResultCallback<RetrofitNetNullEntity> callback){
		repository.unfollowEvent(eventId, callback);
	}

	@Override
    public void loadEventDetail(String eventId, ResultCallback<EventDetailTo> callback){
    	repository.getEventDetail(eventId, callback);
    }

	@Override
	public void unlikeEvent(String eventId, ResultCallback<RetrofitNetNullEntity> callback){
		repository.unlikeEvent(eventId, callback);
	}

	@Override
	public void unlikeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback){
		repository.unlikeComment(commentId, callback);
	}

	@Override
	public void loadCommentPage(String eventId, String lastCommentDate, ResultCallback<CommentTo> callback){
		// lastCommentDate is forwarded as-is as the paging cursor. loadComments below fetches
		// without any cursor.
		repository.getEventCommentsSince(eventId, lastCommentDate, callback);
	}

	@Override
	public void favoriteEvent(String eventId, ResultCallback<RetrofitNetNullEntity> callback){
		// Favouriting maps to the repository's follow call. unfavoriteEvent maps to unfollow the
		// same way.
		repository.followEvent(eventId, callback);
	}

    @Override
    public void addComment(AddCommentStringIDRawEntity comment, ResultCallback<AddCommentSuccessEntity> callback){
		repository.addComment(comment, callback);
    }

    @Override
    public void likeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback){
		repository.likeComment(commentId, callback);
    }

    @Override
    public void likeEvent(String eventId, ResultCallback<RetrofitNetNullEntity> callback){
		repository.likeEvent(eventId, callback);
    }

    @Override
    public void loadComments(String eventId, ResultCallback<CommentTo> callback){
    	repository.getEventComments(eventId, callback);
    }

}
