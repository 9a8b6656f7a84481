/*
 * Declares the MVP interfaces for a video's comments: loading, paging with a vid and a cid,
 * posting, deleting, and liking or unliking a comment. Each Presenter call has a Model counterpart
 * with an added ResultCallBack. For each of the six operations the View has a Success method and a
 * Failure method, and the Failure ones receive the Throwable and a Boolean network-error flag.
 */
package com.garveto.jinyong.activity.video.contract;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class VideoCommentContract {
    public interface Presenter extends IPresenter<VideoCommentContract.View>{

        void getVideoComments(String id);

        void addComment(AddCommentStringIDRawEntity addCommentRawEntity);

        /**
         * Takes vid and cid, while the first load takes a single id.
         */
        void getVideoCommentsMore(String vid, String cid);

        void delComment(String id);

        void addCommentLike(String id);

        void delCommentLike(String id);

    }

    public interface Model extends IModel{

        void getVideoComments(String id, ResultCallBack<CommentTo> result);

        /**
         * Posting here yields a CommentEntity, whereas the event contract yields an
         * AddCommentSuccessEntity, although both take the same AddCommentStringIDRawEntity.
         */
        void addComment(AddCommentStringIDRawEntity addCommentRawEntity,ResultCallBack<CommentEntity> result);

        void getVideoCommentsMore(String vid, String cid, ResultCallBack<CommentTo> result);

        void delComment(String id,ResultCallBack<RetrofitNetNullEntity> result);

        void addCommentLike(String id,ResultCallBack<RetrofitNetNullEntity> result);

        void delCommentLike(String id,ResultCallBack<RetrofitNetNullEntity> result);

    }

    public interface View extends IView{

        void getVideoCommentsSuccess(CommentTo commentTo);

        /**
         * The flag matches the Boolean parameter of ResultCallBack.onFailure; because it is a
         * boxed Boolean, it may be null, so implementers should not unbox it blindly.
         */
        void getVideoCommentsFailure(Throwable throwable,Boolean isNetError);

        void addCommentSuccess(CommentEntity commentEntity);

        void addCommentFailure(Throwable t, Boolean isNetError);

        void getVideoCommentsMoreSuccess(CommentTo commentTo);

        void getVideoCommentsMoreFailure(Throwable throwable,Boolean isNetError);

        void delCommentFailure(Throwable throwable,Boolean isNetError);

        void delCommentSuccess(RetrofitNetNullEntity retrofitNetNullEntity);

        void addCommentLikeFailure(Throwable throwable,Boolean isNetError);

        void addCommentLikeSuccess(RetrofitNetNullEntity retrofitNetNullEntity);

        void delCommentLikeFailure(Throwable throwable,Boolean isNetError);

        void delCommentLikeSuccess(RetrofitNetNullEntity retrofitNetNullEntity);

    }
}
