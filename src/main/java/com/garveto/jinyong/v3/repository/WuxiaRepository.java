/*
 * Wraps the Wuxia section's network calls for posts, events, comments, likes, favorites,
 * attachments and quizzes behind callback-style methods that return nothing. Each method asks the
 * injected RetrofitFactory for a service proxy, gets an Observable from it, and passes that
 * Observable with an anonymous observer to a static RetrofitFactory executor. The observer relays
 * onSuccess and onFailure unchanged to the caller's ResultCallBack, so results arrive only through
 * that callback. The comment calls, post modification, and attachment modification and deletion
 * also register their observer with the shared CompositeDisposable before execution; the other
 * calls do not.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.AnswerSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.WuxiaEventDetailEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostAttachmentRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostContentRawEntity;
import com.garveto.jinyong.rawentity.QuizAnswerRawEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.QuizRankListTo;
import com.garveto.jinyong.to.QuizScoresTo;
import com.garveto.jinyong.to.QuizTo;
import com.garveto.jinyong.to.WuxiaEventListTo;
import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.ResultObserver;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.CommentFavoriteLikeService;
import com.garveto.jinyong.v3.net.service.WuxiaService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no request state beyond the two injected references. The methods do not depend on one
 * another and may be called in any order, each issuing an independent request.
 */
public class WuxiaRepository {
    /**
     * Used by every method to obtain a service proxy through createService, once per call. No
     * service instance is kept in a field.
     */
    RetrofitFactory netData;
    /**
     * Supplied by the caller rather than created here, so whoever owns it decides when it is
     * disposed. Seven methods add their observers to it: addComment, addCommentlike,
     * delCommentlike, deleteComment, modifyPost, modifyPostAttachment and deletePostAttachment.
     */
    CompositeDisposable mCompositeSubscription;

    /**
     * Both references are stored without checks. A null netData makes every method throw
     * NullPointerException at createService. A null composite fails only in the seven methods that
     * register observers.
     */
    public WuxiaRepository(RetrofitFactory netData, CompositeDisposable compositeSubscription) {
        this.netData = netData;
        this.mCompositeSubscription = compositeSubscription;
    }

    /*
    武侠栏目
     */
    public void getWuxia(String searchKey, ResultCallBack<WuxiaListTo> callback){
        // searchKey goes to the service unchanged, with no check here for null or empty text.
        WuxiaService service = netData.createService(WuxiaService.class);
        Observable<Response<WuxiaListTo>> observable = service.getWuxia(searchKey);
        // The observer is the only path back to the caller. Success and failure each produce
        // exactly one relay to callback per observer invocation, with nothing transformed.
        RetrofitFactory.executeTipsResult(observable,new ResultTipObserver<WuxiaListTo>() {

            @Override
            public void onSuccess(WuxiaListTo entityObserverInfo) {
                callback.onSuccess(entityObserverInfo);
            }

            // isNetWorkError is a boxed Boolean and is forwarded as is, without unboxing, so a
            // null value reaches the callback untouched.
            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callback.onFailure(e, isNetWorkError);
            }
        });

    }

    public void getWuxiaMorePostLists(int pageNo, int pageSize, ResultCallBack<WuxiaPostListTo> callback){

        WuxiaService service = netData.createService(WuxiaService.class);
        // The service receives pageSize first and pageNo second, the reverse of this method's
        // parameter order. For example, getWuxiaMorePostLists(2, 20) calls
        // getWuxiaMorePostList(20, 2). Keep this order if either signature changes.
        Observable<Response<WuxiaPostListTo>> observable = service.getWuxiaMorePostList(pageSize,pageNo);
        RetrofitFactory.executeTipsResult(observable,new ResultTipObserver<WuxiaPostListTo>() {

            @Override
            public void onSuccess(WuxiaPostListTo entityObserverInfo) {
                callback.onSuccess(entityObserverInfo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callback.onFailure(e, isNetWorkError);
            }
        });
    }

    public void getPostDetail(String postID,ResultCallBack<WuxiaPostDetailTo> callback){

        WuxiaService service = netData.createService(WuxiaService.class);
        Observable<Response<WuxiaPostDetailTo>> observable = service.getWuxiaPostDetail(postID);
        RetrofitFactory.executeTipsResult(observable,new ResultTipObserver<WuxiaPostDetailTo>() {

            @Override
            public void onSuccess(WuxiaPostDetailTo entityObserverInfo) {
                callback.onSuccess(entityObserverInfo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callback.onFailure(e, isNetWorkError);
            }
        });
    }

    public void getPostComment(String postID,ResultCallBack<CommentTo> callback){

        WuxiaService service = netData.createService(WuxiaService.class);
        Observable<Response<CommentTo>> observable = service.getWuxiaPostComments(postID);
        // This is the only method here that uses executeResult with a plain ResultObserver rather
        // than executeTipsResult with a ResultTipObserver. Switching it changes which executor
        // handles the comment list.
        RetrofitFactory.executeResult(observable, new ResultObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                callback.onSuccess(commentTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callback.onFailure(e, isNetWorkError);
            }
        });
    }

    public void addPost(Map<String, RequestBody> map, List<MultipartBody.Part> fileParts, final ResultCallBack<RetrofitNetNullEntity> resultCallBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);

        // The text fields in map and the file parts in fileParts are handed to the service as
        // multipart content, without copying or filtering. An empty fileParts list is passed as
        // is.
        RetrofitFactory.executeTipsResult(wuxiaService.addPost(map,fileParts),new ResultTipObserver<RetrofitNetNullEntity>(){

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                resultCallBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                resultCallBack.onFailure(e,isNetWorkError);
            }
        });
    }
    public void addPostLike(String postId,final ResultCallBack<RetrofitNetNullEntity> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Liking and unliking a post are separate endpoints. The repository keeps no liked state,
        // so the caller must track the current state and pick addPostLike or deletePostLike
        // itself.
        RetrofitFactory.executeTipsResult(wuxiaService.wuxiaLike(postId),new ResultTipObserver<RetrofitNetNullEntity>(){

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        });
    }

    public void deletePostLike(String postId ,final ResultCallBack<RetrofitNetNullEntity> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // This is the reverse of addPostLike. It uses the same post id and the same empty result
        // type, so success carries no data beyond the fact of completion.
        RetrofitFactory.executeTipsResult(wuxiaService.deleteWuxiaLike(postId),new ResultTipObserver<RetrofitNetNullEntity>(){

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        });
    }

    public void deleteWuxiaPost(String postId ,final ResultCallBack<RetrofitNetNullEntity> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Deletes the whole post by id. On success the caller gets the empty result type and must
        // remove the post from any list it shows.
        RetrofitFactory.executeTipsResult(wuxiaService.deleteWuxiaPost(postId),new ResultTipObserver<RetrofitNetNullEntity>(){

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        });
    }

    public void addComment(AddCommentStringIDRawEntity commentRawEntity,final ResultCallBack<AddCommentSuccessEntity> callBack){
        CommentFavoriteLikeService commentFavoriteLikeService=netData.createService(CommentFavoriteLikeService.class);
        // observable is a raw Observable, so the compiler does not match its element type against
        // the observer's AddCommentSuccessEntity. The service's emitted type must be kept
        // compatible by hand, or a cast failure surfaces at runtime.
        Observable observable=commentFavoriteLikeService.addCommentStringID(commentRawEntity);
        ResultTipObserver<AddCommentSuccessEntity> observer = new ResultTipObserver<AddCommentSuccessEntity>() {
            @Override
            public void onSuccess(AddCommentSuccessEntity addCommentSuccessEntity) {
                callBack.onSuccess(addCommentSuccessEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        };
        // CompositeDisposable.add takes a Disposable, so the observer type must implement it. The
        // observer is registered before execution so that disposing the composite covers the
        // request from its start. If the composite is already disposed, RxJava disposes the added
        // observer immediately.
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public void addCommentlike(String commentId,final ResultCallBack<RetrofitNetNullEntity> callBack){
        CommentFavoriteLikeService commentFavoriteLikeService=netData.createService(CommentFavoriteLikeService.class);
        // Comment likes go through CommentFavoriteLikeService rather than WuxiaService. The same
        // raw-Observable and register-then-execute pattern as addComment applies.
        Observable observable=commentFavoriteLikeService.addCommentlike(commentId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public void delCommentlike(String commentId,final ResultCallBack<RetrofitNetNullEntity> callBack){
        CommentFavoriteLikeService commentFavoriteLikeService=netData.createService(CommentFavoriteLikeService.class);
        // This is the counterpart of addCommentlike, taking the same comment id. No state decides
        // between the two here, so the caller must choose.
        Observable observable=commentFavoriteLikeService.delCommentlike(commentId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public void deleteComment(String commentId,final ResultCallBack<RetrofitNetNullEntity> callBack){
        CommentFavoriteLikeService commentFavoriteLikeService=netData.createService(CommentFavoriteLikeService.class);
        // Deletes a comment by id through the comment service. The observer is registered with the
        // composite like the other comment calls.
        Observable observable=commentFavoriteLikeService.deleteComment(commentId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public  void getWuxiaEventLists(ResultCallBack<WuxiaEventListTo> resultCallBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Takes no arguments and carries no paging, so the whole event list comes back in one
        // WuxiaEventListTo.
        RetrofitFactory.executeTipsResult(wuxiaService.getWuxiaEventLists(), new ResultTipObserver<WuxiaEventListTo>() {

            @Override
            public void onSuccess(WuxiaEventListTo eventListTo) {
                resultCallBack.onSuccess(eventListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                resultCallBack.onFailure(e, isNetWorkError);
            }
        });

    }

    public  void getWuxiaPostLists(ResultCallBack<WuxiaPostListTo> resultCallBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Fetches post lists without paging parameters. getWuxiaMorePostLists is the paged variant
        // of the same result type.
        RetrofitFactory.executeTipsResult(wuxiaService.getWuxiaPostLists(), new ResultTipObserver<WuxiaPostListTo>() {

            @Override
            public void onSuccess(WuxiaPostListTo postListTo) {
                resultCallBack.onSuccess(postListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                resultCallBack.onFailure(e, isNetWorkError);
            }
        });
    }

    public  void getWuxiaEventDetail(String eventId,ResultCallBack<WuxiaEventDetailEntity> resultCallBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // eventId is forwarded unchanged. The detail arrives as a WuxiaEventDetailEntity rather
        // than a transfer type like the other reads.
        RetrofitFactory.executeTipsResult(wuxiaService.getWuxiaEventDetail(eventId), new ResultTipObserver<WuxiaEventDetailEntity>() {
            @Override
            public void onSuccess(WuxiaEventDetailEntity eventDetailEntity) {
                resultCallBack.onSuccess(eventDetailEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                resultCallBack.onFailure(e,isNetWorkError);
            }
        });

    }

    public  void getMyPostList(int page,int pageSize,ResultCallBack<WuxiaPostListTo> resultCallBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // page and pageSize go to the service in the same order as this method's parameters,
        // unlike getWuxiaMorePostLists. For example, getMyPostList(1, 10) calls getMyPostList(1,
        // 10).
        RetrofitFactory.executeTipsResult(wuxiaService.getMyPostList(page,pageSize), new ResultTipObserver<WuxiaPostListTo>() {

            @Override
            public void onSuccess(WuxiaPostListTo attachmentListTo) {
                resultCallBack.onSuccess(attachmentListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                resultCallBack.onFailure(e, isNetWorkError);
            }
        });

    }

    public  void getMyPostAttachmentList(String postId,ResultCallBack<AttachmentListTo> resultCallBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Lists the attachments of one post, by postId. This is the read side of
        // modifyPostAttachment, deletePostAttachment and addNewAttachments.
        RetrofitFactory.executeTipsResult(wuxiaService.getMyPostAttachmentList(postId), new ResultTipObserver<AttachmentListTo>() {

            @Override
            public void onSuccess(AttachmentListTo attachmentListTo) {
                resultCallBack.onSuccess(attachmentListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                resultCallBack.onFailure(e, isNetWorkError);
            }
        });

    }

    public void modifyPost(String postId,ModifyPostContentRawEntity postContentRawEntity,final ResultCallBack<WuxiaPostDetailTo> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Another raw Observable. The service must emit WuxiaPostDetailTo, which is the updated
        // post handed to the callback on success.
        Observable observable=wuxiaService.modifyPost(postId,postContentRawEntity);
        ResultTipObserver<WuxiaPostDetailTo> observer = new ResultTipObserver<WuxiaPostDetailTo>() {
            @Override
            public void onSuccess(WuxiaPostDetailTo postDetailTo) {
                callBack.onSuccess(postDetailTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public void  modifyPostAttachment(String postId,ModifyPostAttachmentRawEntity rawEntity,final ResultCallBack<RetrofitNetNullEntity> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // The attachment change described by rawEntity is sent with the post id. Success carries
        // only the empty result type, so the caller re-reads the attachments if it needs them.
        Observable observable=wuxiaService.modifyPostAttachment(postId,rawEntity);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity postDetailTo) {
                callBack.onSuccess(postDetailTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    /**
     * The service takes the post id first and the attachment id second, in the same order as this
     * method's parameters. Swapping them sends each id in the other's slot.
     */
    public void  deletePostAttachment(String postId,String attachmentId,final ResultCallBack<RetrofitNetNullEntity> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        Observable observable=wuxiaService.deletePostAttachment(postId,attachmentId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity postDetailTo) {
                callBack.onSuccess(postDetailTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        };
        // Registered before execution, as in the other attachment edits, so disposing the
        // composite also cancels a pending deletion.
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public void addNewAttachments(String postId,List<MultipartBody.Part> fileParts, final ResultCallBack<RetrofitNetNullEntity> resultCallBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);

        // Unlike the other attachment edits, this upload's observer is not added to the composite,
        // so disposing the composite does not reach it.
        RetrofitFactory.executeTipsResult(wuxiaService.addNewAttachments(postId,fileParts),new ResultTipObserver<RetrofitNetNullEntity>(){

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                resultCallBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                resultCallBack.onFailure(e,isNetWorkError);
            }
        });
    }
    public void wuxiafavorite(String postId,final ResultCallBack<RetrofitNetNullEntity> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Adding and removing a favorite are separate endpoints keyed by post id. As with likes,
        // the repository keeps no favorite state, so the caller must pick the matching call.
        RetrofitFactory.executeTipsResult(wuxiaService.wuxiafavorite(postId),new ResultTipObserver<RetrofitNetNullEntity>(){

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        });
    }

    public void deleteWuxiaFavorite(String postId ,final ResultCallBack<RetrofitNetNullEntity> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // The reverse of wuxiafavorite, using the same post id and the same empty result type.
        RetrofitFactory.executeTipsResult(wuxiaService.deleteWuxiaFavorite(postId),new ResultTipObserver<RetrofitNetNullEntity>(){

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callBack.onSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        });
    }

    public void getQuizTo(final ResultCallBack<QuizTo> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Calls the service's getTodayQuizTo and takes no date or id, so which quiz comes back is
        // decided entirely by the service.
        RetrofitFactory.executeTipsResult(wuxiaService.getTodayQuizTo(),new ResultTipObserver<QuizTo>(){

            @Override
            public void onSuccess(QuizTo quizTo) {
                callBack.onSuccess(quizTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        });
    }

    public void quizAnswer(QuizAnswerRawEntity answerRawEntity,final ResultCallBack<AnswerSuccessEntity> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // answerRawEntity is sent unchanged. The resulting AnswerSuccessEntity is relayed as is,
        // with no scoring or validation done here.
        RetrofitFactory.executeTipsResult(wuxiaService.quizAnswer(answerRawEntity),new ResultTipObserver<AnswerSuccessEntity>(){

            @Override
            public void onSuccess(AnswerSuccessEntity answerSuccessEntity) {
                callBack.onSuccess(answerSuccessEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        });
    }

    public void getQuizRanks(final ResultCallBack<QuizRankListTo> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Takes no paging, so the whole ranking arrives in one QuizRankListTo.
        RetrofitFactory.executeTipsResult(wuxiaService.getQuizRanks(),new ResultTipObserver<QuizRankListTo>(){

            @Override
            public void onSuccess(QuizRankListTo TO) {

                callBack.onSuccess(TO);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        });
    }

    public void myQuiz(final ResultCallBack<QuizScoresTo> callBack){
        WuxiaService wuxiaService=netData.createService(WuxiaService.class);
        // Calls the service's myQuizs and relays its QuizScoresTo unchanged. It is scoped to the
        // current user only by whatever the service call itself carries.
        RetrofitFactory.executeTipsResult(wuxiaService.myQuizs(),new ResultTipObserver<QuizScoresTo>(){

            @Override
            public void onSuccess(QuizScoresTo TO) {
                callBack.onSuccess(TO);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                callBack.onFailure(e,isNetWorkError);
            }
        });
    }
}
