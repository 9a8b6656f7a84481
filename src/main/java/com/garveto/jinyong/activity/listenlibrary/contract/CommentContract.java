/*
 * Declares the three-part contract for comment screens: a View with one success and one failure
 * method per operation, a Model whose methods take request arguments plus a ResultCallBack typed
 * to the result, and a Presenter whose methods take the same request arguments without a callback
 * and is bound to this View through IPresenter. Each View success method accepts the same type
 * that the matching Model callback carries: CommentEntity for comment details, adding a comment
 * and adding a reply, and RetrofitNetNullEntity for likes and deletions.
 */
package com.garveto.jinyong.activity.listenlibrary.contract;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddReplyRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RepliesTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class CommentContract {

    public interface View extends IView{

        void getCommentDetailsSuccess(CommentEntity commentEntity);

        /**
         * Every failure method receives the Throwable together with a Boolean flag for network
         * errors, while each success method receives the entity that the request produced.
         */
        void getCommentDetailsFailure(Throwable throwable, Boolean isNetWorkError);

        void delCommentLikeSuccess(RetrofitNetNullEntity entity);

        void delCommentLikeFailure(Throwable throwable, Boolean isNetWorkError);

        void addCommentLikeSuccess(RetrofitNetNullEntity entity);

        void addCommentLikeFailure(Throwable throwable, Boolean isNetWorkError);

        void delCommentSuccess(RetrofitNetNullEntity entity);

        void delCommentFailure(Throwable throwable, Boolean isNetWorkError);

        void addCommentSuccess(CommentEntity commentEntity);

        void addCommentFailure(Throwable throwable, Boolean isNetWorkError);

        void addReplySuccess(CommentEntity commentEntity);

        void addReplyFailure(Throwable throwable, Boolean isNetWorkError);

        void delReplySuccess(RetrofitNetNullEntity entity);

        void delReplyFailure(Throwable throwable, Boolean isNetWorkError);

        /**
         * A further page of replies arrives as RepliesTo, while both book comment lists arrive as
         * CommentTo; the first page and later pages have separate success and failure pairs.
         */
        void getMoreReplySuccess(RepliesTo repliesTo);

        void getMoreReplyFailure(Throwable throwable, Boolean isNetWorkError);

        void getBookCommentsSuccess(CommentTo commentTo);

        void getBookCommentsFailure(Throwable throwable, Boolean isNetWorkError);

        void getBookCommentsMoreSuccess(CommentTo commentTo);

        void getBookCommentsMoreFailure(Throwable throwable, Boolean isNetWorkError);

    }

    /**
     * Every method returns void and hands its result to the callback, so the caller learns the
     * outcome only through that callback.
     */
    public interface Model extends IModel{

        void getCommentDetails(String id, final ResultCallBack<CommentEntity> callbak);

        void delCommentLike(String replyid, final ResultCallBack<RetrofitNetNullEntity> callbak);

        void addCommentLike(String replyid, final ResultCallBack<RetrofitNetNullEntity> callbak);

        void delComment(String replyid, final ResultCallBack<RetrofitNetNullEntity> callbak);

        void addComment(AddCommentRawEntity mAddCommentRawEntity, final ResultCallBack<CommentEntity> callbak);

        /**
         * Adding a reply needs the parent comment id as well as the body, and the result comes
         * back as a CommentEntity, as it does for addComment.
         */
        void addReply(String commentid, AddReplyRawEntity mAddReplyRawEntity, final ResultCallBack<CommentEntity> callbak);

        void delReply(String reply_id, final ResultCallBack<RetrofitNetNullEntity> callbak);

        void getMoreReply(String comment_id, String reply_id, final ResultCallBack<RepliesTo> callbak);

        void getBookComments(String book_id, final ResultCallBack<CommentTo> callbak);

        /**
         * Book and music lists continue from a last_id, whereas the comic and ebook lists below
         * take a page number and a page size.
         */
        void getBookCommentsMore(String book_id, String last_id, final ResultCallBack<CommentTo> callbak);

        void getMusicCommentsMore(String musicId, String last_id, final ResultCallBack<CommentTo> callbak);

        void getComicComments(String comicId, int page, int perPage, final ResultCallBack<CommentTo> callbak);

        void getEbookComments(String ebookId, int page, int perPage, final ResultCallBack<CommentTo> callbak);

        void getMusicComments(String musicId, final ResultCallBack<CommentTo> callbak);

    }

    public interface Presenter extends IPresenter<CommentContract.View>{

        void getCommentDetails(String id);

        void delCommentLike(String replyid);

        void addCommentLike(String replyid);

        void delComment(String replyid);

        void addComment(AddCommentRawEntity mAddCommentRawEntity);

        void addReply(String commentid, AddReplyRawEntity mAddReplyRawEntity);

        void delReply(String reply_id);

        void getMoreReply(String comment_id, String reply_id);

        void getBookComments(String book_id);

        void getBookCommentsMore(String book_id, String last_id);

        void getMusicCommentsMore(String musicId, String last_id);

        /**
         * The Presenter names the page-size argument pageSize where the Model names it perPage;
         * the arguments appear in the same order in both.
         */
        void getComicComments(String comicId, int page,int pageSize);

        void getEbookComments(String ebookId, int page,int pageSize);

        void getMusicComments(String musicId);

    }


}
