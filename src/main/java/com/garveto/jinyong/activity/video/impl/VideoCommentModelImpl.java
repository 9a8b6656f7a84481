/*
 * Video-comment model that forwards each like, unlike, delete, add and comment-list request
 * unchanged to one VideoRespository, along with the caller's ResultCallBack. Results reach the
 * caller only through that callback. The repository is built from the netData and subscription
 * container this class inherits from BaseModel.
 */
package com.garveto.jinyong.activity.video.impl;

import com.garveto.jinyong.activity.video.contract.VideoCommentContract;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.VideoRespository;

public class VideoCommentModelImpl extends BaseModel implements VideoCommentContract.Model {
    /**
     * Built once per model. The superclass constructor runs before this initializer, so netData
     * and getCompositeSubscription() are read only after BaseModel has finished setting itself up.
     */
    VideoRespository mVideoRespository = new VideoRespository(netData, getCompositeSubscription());

	@Override
	public void delCommentLike(String cId, ResultCallBack<RetrofitNetNullEntity> callBack) {
		mVideoRespository.delCommentLike(cId, callBack);
	}

	@Override
	public void addCommentLike(String cId, ResultCallBack<RetrofitNetNullEntity> callBack) {
		mVideoRespository.addCommentLike(cId, callBack);
	}

	@Override
	public void delComment(String cId, ResultCallBack<RetrofitNetNullEntity> callBack) {
		mVideoRespository.delComment(cId, callBack);
	}

	@Override
	public void addComment(AddCommentStringIDRawEntity raw, ResultCallBack<CommentEntity> callBack) {
		mVideoRespository.addComment(raw, callBack);
	}

	@Override
	public void getVideoComments(String id, ResultCallBack<CommentTo> callBack) {
		mVideoRespository.getVideoComments(id, callBack);
	}

	@Override
	public void getVideoCommentsMore(String id, String sinceId, ResultCallBack<CommentTo> callBack) {
		// sinceId is passed through beside id without being checked, so an empty or null value
		// reaches the repository as given.
		mVideoRespository.getVideoCommentsMore(id, sinceId, callBack);
	}
}
