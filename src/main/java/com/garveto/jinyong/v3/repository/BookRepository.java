/*
 * Turns book, album, comic and ebook requests into asynchronous network calls and hands each
 * outcome to a ResultCallback. Every request method follows one path. The ApiClient builds a
 * service interface, and a service method returns an Observable of a Response. An anonymous
 * observer forwards onSuccess and onFailure to the caller's callback, is added to the shared
 * CompositeDisposable, and is then subscribed through a static ApiClient helper. The only state is
 * the client and the disposable container the caller supplies, so the caller decides when pending
 * requests are dropped. Two helpers outside that path store and read book details as Gson JSON in
 * preferences.
 */
package com.garveto.jinyong.v3.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SectionBaseEntity;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddDanmuRawEntity;
import com.garveto.jinyong.rawentity.AddReplyRawEntity;
import com.garveto.jinyong.rawentity.BuyRawByIntEntity;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.rawentity.DownloadRawEntity;
import com.garveto.jinyong.rawentity.ReportRawEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BookMarksToV3;
import com.garveto.jinyong.to.BookStoreTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.DanMuTo;
import com.garveto.jinyong.to.LinksTo;
import com.garveto.jinyong.to.RelevantTo;
import com.garveto.jinyong.to.RepliesTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;
import com.garveto.jinyong.v3.net.ResultObserver;

import api.BookCommentApi;
import api.CommentDownloadApi;
import api.ComicApi;
import api.EbookApi;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.Response;

/**
 * Holds no results of its own. Request outcomes reach the caller only through the callback passed
 * to each method, and getCachedBookDetails is the only method that returns a value.
 */
public class BookRepository  {
    /**
     * Used only through createService, called once per request with the API interface that request
     * belongs to: BookCommentApi, CommentDownloadApi, ComicApi or EbookApi.
     */
    ApiClient client;
    /**
     * Owned by the caller, not by this class. Every request observer is added here, so disposing
     * this container also disposes each request still running. In RxJava, anything added to an
     * already disposed CompositeDisposable is disposed at once, so a request started after that is
     * disposed before ApiClient starts it.
     */
    CompositeDisposable disposables;
    /**
     * Takes both collaborators as given and checks neither for null. A null client fails at the
     * first createService, and a null container fails at the first add.
     */
    public BookRepository(ApiClient client, CompositeDisposable disposables){
        this.client=client;
        this.disposables=disposables;
    }



    /**
     * 请求回复列表
     * @param commentId 原回复的id
     * @param timestamp 时间戳
     * @param callback
     */
    public void getReplies(String commentId, String timestamp, final ResultCallback<RepliesTo> callback){
        // Both are Strings and go to the service in this order. Swapped arguments still
        // compile and query the wrong reply.
        Observable<Response<RepliesTo>> observable = client.createService(BookCommentApi.class).getCommentReplies(commentId, timestamp);
        // Adapts the library observer to the screen's ResultCallback, passing the same two
        // outcomes through unchanged. Every request method below repeats this forwarding shape and
        // differs only in the result type and the service method.
        ErrorTipObserver<RepliesTo> observer = new ErrorTipObserver<RepliesTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                // isNetworkError stays the boxed Boolean object and is not unboxed here, so this
                // line cannot throw a NullPointerException whatever value arrives.
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(RepliesTo repliesTo) {
                callback.onSuccess(repliesTo);

            }
        };

        // Registered before execute, so the request is already tracked when it starts. Reversed, a
        // container disposed between the two calls would miss this observer, and its callback
        // could still fire afterwards.
        disposables.add(observer);
        // Subscription is left to this static helper, so the threads used for the network call and
        // for the callback are decided in ApiClient, not here.
        ApiClient.execute(observable,observer);
    }


    /**
     * 请求书籍详情
     * @param bookId 书籍ID
     * @param callback
     */
    public void getBookInfo(String bookId,final ResultCallback<BookDetailsTo> callback){
        // bookId is passed through unchanged. An empty or null id is not rejected here and reaches
        // the service as it is.
        Observable<Response<BookDetailsTo>> observable = client.createService(BookCommentApi.class).getBook(bookId);
        ErrorTipObserver<BookDetailsTo> observer=new ErrorTipObserver<BookDetailsTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(BookDetailsTo bookDetailsTo) {
                // Nothing is cached on success. Storing this result for getCachedBookDetails is
                // left to the caller through cacheBookDetails.
                callback.onSuccess(bookDetailsTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }
    /**
     * 请求书籍详情(ResultObserver)
     * @param bookId 书籍ID
     * @param callback
     */
    public void getBookInfoAsync(String bookId,final ResultCallback<BookDetailsTo> callback){
        // Same endpoint as getBookInfo, but run through ResultObserver and
        // ApiClient.executeWithTransform instead of ErrorTipObserver and ApiClient.execute. The
        // callback contract is the same either way.
        Observable<Response<BookDetailsTo>> observable = client.createService(BookCommentApi.class).getBook(bookId);
        // ResultObserver is a different base type from ErrorTipObserver but overrides the same two
        // methods, so the forwarding code reads the same in both.
        ResultObserver<BookDetailsTo> observer=new ResultObserver<BookDetailsTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(BookDetailsTo bookDetailsTo) {
                callback.onSuccess(bookDetailsTo);
            }
        };
        // ResultObserver is accepted by the same container, so this request is disposed together
        // with the ErrorTipObserver ones when the owner disposes.
        disposables.add(observer);
        // ResultObserver is paired with executeWithTransform here and in getSectionDetail. Every
        // ErrorTipObserver in this class goes through ApiClient.execute instead.
        ApiClient.executeWithTransform(observable,observer);
    }

    /**
     * 添加书籍评论
     * @param addCommentRawEntity
     * @param callback
     */
    public void addComment(AddCommentRawEntity addCommentRawEntity, final ResultCallback<CommentEntity> callback){
        // The raw entity is the request body exactly as the caller built it. The repository adds
        // nothing to it and does not check it.
        Observable<Response<CommentEntity>> observable = client.createService(BookCommentApi.class).addComment(addCommentRawEntity);
        ErrorTipObserver<CommentEntity> observer=new ErrorTipObserver<CommentEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(CommentEntity commentEntity) {
                // addReply and addDanmu deliver the same CommentEntity type, so one callback type
                // serves all three posting calls.
                callback.onSuccess(commentEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 添加回复
     * @param id
     * @param addReplyRawEntity
     * @param callback
     */
    public void addReply(String id, AddReplyRawEntity addReplyRawEntity, final ResultCallback<CommentEntity> callback){
        // id selects the comment being answered. It goes in as the first service argument,
        // separate from the body, so the body does not need to carry it.
        Observable<Response<CommentEntity>> observable = client.createService(BookCommentApi.class).addReply(id, addReplyRawEntity);
        ErrorTipObserver<CommentEntity> observer=new ErrorTipObserver<CommentEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(CommentEntity commentEntity) {
                callback.onSuccess(commentEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 赞同书籍评论
     * @param id 评论ID
     * @param callback
     */
    public void likeComment(String id,final ResultCallback<RetrofitNetNullEntity> callback){
        // likeComment and unlikeComment form a pair that differ only in the service method. Both
        // deliver a RetrofitNetNullEntity on success.
        Observable<Response<RetrofitNetNullEntity>> observable =client.createService(BookCommentApi.class).likeComment(id);
        ErrorTipObserver<RetrofitNetNullEntity> observer=new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 删除回复
     * @param id 评论ID
     */
    public void deleteReply(String id,final ResultCallback<RetrofitNetNullEntity> callback){
        // deleteReply and deleteComment call separate endpoints. Passing a comment id here goes to
        // the reply endpoint without any local check.
        Observable<Response<RetrofitNetNullEntity>> observable = client.createService(BookCommentApi.class).deleteReply(id);
        ErrorTipObserver<RetrofitNetNullEntity> observer=new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 添加弹幕
     * @param addDanmuRawEntity
     * @param callback
     */
    public void addDanmu(AddDanmuRawEntity addDanmuRawEntity,final ResultCallback<CommentEntity> callback){
        // Danmu posts return a CommentEntity, the same type as comments and replies.
        Observable<Response<CommentEntity>> observable = client.createService(BookCommentApi.class).addDanmu(addDanmuRawEntity);
        ErrorTipObserver<CommentEntity> observer=new ErrorTipObserver<CommentEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }
            @Override
            public void onSuccess(CommentEntity commentEntity) {
                callback.onSuccess(commentEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * Reverses likeComment for the same comment id. Nothing here stops a like and an unlike from
     * being in flight together, so the order in which they reach the service is not guaranteed by
     * the order of the calls.
     */
    public void unlikeComment(String id,final ResultCallback<RetrofitNetNullEntity> callback){
        Observable<Response<RetrofitNetNullEntity>> observable = client.createService(BookCommentApi.class).unlikeComment(id);
        ErrorTipObserver<RetrofitNetNullEntity> observer=new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**删除评论
     * @param  id
     */
    public void deleteComment(String id,final ResultCallback<RetrofitNetNullEntity> callback){
        // Removes a top-level comment, while deleteReply removes a reply; both deliver
        // RetrofitNetNullEntity.
        Observable<Response<RetrofitNetNullEntity>> observable = client.createService(BookCommentApi.class).deleteComment(id);
        ErrorTipObserver<RetrofitNetNullEntity> observer=new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 添加阅读记录
     * @param simpleBookmarkRawEntity
     * @param callback
     */

    public void addBookmark(SimpleBookmarkRawEntity simpleBookmarkRawEntity, final ResultCallback<AddMarkSuccessEntity> callback){
        // The caller's SimpleBookmarkRawEntity is sent as the body, and the success value is an
        // AddMarkSuccessEntity rather than the RetrofitNetNullEntity the delete calls use.
        Observable<Response<AddMarkSuccessEntity>> observable = client.createService(BookCommentApi.class).addBookmark(simpleBookmarkRawEntity);
        ErrorTipObserver<AddMarkSuccessEntity> observer=new ErrorTipObserver<AddMarkSuccessEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(AddMarkSuccessEntity addMarkSuccessEntity) {
                callback.onSuccess(addMarkSuccessEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 删除阅读记录
     * @param bookmarkId
     */
    public void removeBookmark(String bookmarkId,final ResultCallback<RetrofitNetNullEntity> callback){
        // The service method is named deleteBookmark while this method is removeBookmark, so look
        // for both names when tracing the call.
        Observable<Response<RetrofitNetNullEntity>> observable = client.createService(BookCommentApi.class).deleteBookmark(bookmarkId);
        ErrorTipObserver<RetrofitNetNullEntity> observer=new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 上报内容
     * @param id 需要上报的内容的ID
     */
    public void reportComment(String id, ReportRawEntity entity,final ResultCallback<RetrofitNetNullEntity> callback){
        // id names the reported content and entity carries the report body. reportAccount takes
        // the same pair but sends it to the account endpoint.
        Observable<Response<RetrofitNetNullEntity>> observable = client.createService(BookCommentApi.class).reportComment(id,entity);
        ErrorTipObserver<RetrofitNetNullEntity> observer=new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);

            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    public void reportAccount(String id,ReportRawEntity entity,final ResultCallback<RetrofitNetNullEntity> callback){
        // Same shape as reportComment, so a ReportRawEntity built for one can be passed to the
        // other unchanged.
        Observable<Response<RetrofitNetNullEntity>> observable = client.createService(BookCommentApi.class).reportAccount(id,entity);
        ErrorTipObserver<RetrofitNetNullEntity> observer=new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * Calls getBookComments with the id and delivers a CommentTo, unlike getComment, which fetches
     * a single CommentEntity.
     */
    public void getCommentById(String id,final ResultCallback<CommentTo> callback){
        Observable<Response<CommentTo>> observable = client.createService(BookCommentApi.class).getBookComments(id);
        ErrorTipObserver<CommentTo> observer=new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo commentTo) {
                callback.onSuccess(commentTo);

            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 购买书籍
     * @param buyRawEntity
     * @param callback
     */
    public void buyBook(BuyRawEntity buyRawEntity,final ResultCallback<BuySuccessTo> callback){
        // buyBook and buyBookByNumber post different body types to different service methods but
        // share BuySuccessTo as the success value.
        Observable<Response<BuySuccessTo>> observable = client.createService(BookCommentApi.class).buyBook(buyRawEntity);
        ErrorTipObserver<BuySuccessTo> observer=new ErrorTipObserver<BuySuccessTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);

            }

            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                callback.onSuccess(buySuccessTo);

            }
        };
        // If the owner disposes first, this only stops the callback. The caller is then never told
        // whether the service had already accepted the purchase.
        disposables.add(observer);
        ApiClient.execute(observable,observer);
   }



    /**
     * 根据Int购买书籍
     * @param buyRawByIntEntity
     * @param callback
     */
    public void buyBookByNumber(BuyRawByIntEntity buyRawByIntEntity,final ResultCallback<BuySuccessTo> callback){
        // The body is the BuyRawByIntEntity form, sent to buyBookByInt instead of buyBook.
        Observable<Response<BuySuccessTo>> observable = client.createService(BookCommentApi.class).buyBookByInt(buyRawByIntEntity);
        ErrorTipObserver<BuySuccessTo> observer=new ErrorTipObserver<BuySuccessTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                callback.onSuccess(buySuccessTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
   }

    /**
     * 请求购书链接
     * @param id 书籍ID
     * @param callback
     */
    public void getLinks(String id,final ResultCallback<LinksTo> callback){
        // Fetches store links for the book id through getBookStoreLinks. The purchase calls above
        // do not use its LinksTo result.
        Observable<Response<LinksTo>> observable = client.createService(BookCommentApi.class).getBookStoreLinks(id);
        ErrorTipObserver<LinksTo> observer=new ErrorTipObserver<LinksTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(LinksTo linksTo) {
                callback.onSuccess(linksTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 请求弹幕
     * @param sectionId 章节ID
     * @param offset
     * @param callback
     */
    public void getDanmuList(String sectionId, int offset,final ResultCallback<DanMuTo> callback){
        // The offset goes to the service unchanged together with the chapter id; no range check is
        // made here.
        Observable<Response<DanMuTo>> observable = client.createService(BookCommentApi.class).getDanmu(sectionId,offset);
        ErrorTipObserver<DanMuTo> observer=new ErrorTipObserver<DanMuTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(DanMuTo danMuTo) {
                // The DanMuTo is handed over as received. This method neither merges pages for
                // successive offsets nor filters them; that is the caller's job.
                callback.onSuccess(danMuTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }

    /**
     * 请求章节信息
     * @param id 章节ID
     * @param callback
     */
    public void getSectionDetail(String id, final ResultCallback<SectionBaseEntity> callback){
        // Like getBookInfoAsync, this uses the ResultObserver and executeWithTransform pair rather
        // than the ErrorTipObserver one.
        Observable<Response<SectionBaseEntity>> observable = client.createService(BookCommentApi.class).getSection(id);
        ResultObserver<SectionBaseEntity> observer=new ResultObserver<SectionBaseEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t,isNetworkError);
            }

            @Override
            public void onSuccess(SectionBaseEntity sectionBaseEntity) {
                callback.onSuccess(sectionBaseEntity);

            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable,observer);
    }

    /**
     * 请求章节下载链接
     * @param id 章节ID
     * @param callback
     */
    public void getDownloadUrl(String id,final ResultCallback<DownloadUrlEntity> callback){

        // Builds a new body on every call instead of taking one from the caller. This is the only
        // method in the class that fills a request body itself.
        DownloadRawEntity raw = new DownloadRawEntity();
        raw.id = id;
        // type is fixed to "section", so this method only requests chapter downloads. A book id
        // passed here would be sent with the section type.
        raw.type = "section";
        // This is the only request sent through CommentDownloadApi.
        Observable<Response<DownloadUrlEntity>> observable = client.createService(CommentDownloadApi.class).requestDownload(raw);
        ErrorTipObserver<DownloadUrlEntity> observer=new ErrorTipObserver<DownloadUrlEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(DownloadUrlEntity downloadUrlEntity) {
                callback.onSuccess(downloadUrlEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable,observer);
    }


    /**
     * 缓存书籍详情
     * @param context
     * @param bookDetailsTo
     */
    public void cacheBookDetails(Context context, BookDetailsTo bookDetailsTo){
        // Reads the entry first only to choose between put and update, with the literal text
        // "null" as the default meaning no entry. The key is the id in string form, so a book with
        // id 42 is stored under "42", the key getCachedBookDetails reads. A null bookDetailsTo
        // throws a NullPointerException here.
        String result = PreferenceHelper.getInstance(context).getString(bookDetailsTo.id+"", "null");
        // Gson with its default settings writes an object as JSON text starting with a brace, so a
        // stored entry never equals the text "null" and cannot be mistaken for a missing one.
        String cache = new Gson().toJson(bookDetailsTo);
        // Example: the first call for id 42 finds "null" and takes put. A second call finds the
        // earlier JSON and takes update, replacing it with the new text.
        if("null".equals(result)){
            PreferenceHelper.getInstance(context).put(bookDetailsTo.id + "", cache);
        }else{
            PreferenceHelper.getInstance(context).update(bookDetailsTo.id + "", cache);
        }
    }

    /**
     * 获取缓存的书籍信息
     * @param context
     * @param id  书籍ID
     * @return
     */
    public BookDetailsTo getCachedBookDetails(Context context,String id){
        // The id must be in the same string form cacheBookDetails used for the key. A different
        // spelling of the same id, such as with leading zeros, finds nothing and yields null.
        String detail = PreferenceHelper.getInstance(context).getString(id, "null");
        if(!"null".equals(detail)){
            // Gson rebuilds the object from the stored JSON. Malformed text makes fromJson throw,
            // and fields that are absent from the JSON are left unset rather than making the
            // result null.
            return new Gson().fromJson(detail,BookDetailsTo.class);
        }else{
            // A null result means nothing is cached for this id, so callers must check for it
            // before use.
            return null;
        }
    }



    public void getCommentDetail(String albumId, String timestamp, final ResultCallback<CommentTo> callback){
        // The id comes before the timestamp here and in getCommentWithReplies; since both are
        // Strings, swapped arguments still compile. The two methods differ only in using the album
        // or the book "since" endpoint.
        Observable<Response<CommentTo>> observable = client.createService(BookCommentApi.class).getAlbumCommentsSince(albumId,timestamp);
        ErrorTipObserver<CommentTo> observer = new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo commentTo) {
                callback.onSuccess(commentTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    /**
     * Book counterpart of getCommentDetail. Despite the name, it calls getBookCommentsSince and
     * delivers a CommentTo, with no separate reply request.
     */
    public void getCommentWithReplies(String bookId, String timestamp, final ResultCallback<CommentTo> callback){
        Observable<Response<CommentTo>> observable = client.createService(BookCommentApi.class).getBookCommentsSince(bookId,timestamp);
        ErrorTipObserver<CommentTo> observer = new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo commentTo) {
                callback.onSuccess(commentTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    /**
     * 获取简介
     * @param id
     * @param callback
     */
    public void getCommentSummary(String id, final ResultCallback<CommentTo> callback){
        // The javadoc speaks of a summary, yet the call is getAlbumCommentList, so the CommentTo
        // delivered is the album's comment list for this id.
        Observable<Response<CommentTo>> observable = client.createService(BookCommentApi.class).getAlbumCommentList(id);
        ErrorTipObserver<CommentTo> observer = new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo commentTo) {
                callback.onSuccess(commentTo);

            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }



    /**
     * Comic related items come from ComicApi here, ebook ones from EbookApi in getRelevantDetail,
     * and book or album ones from getRelevant. All three deliver RelevantTo, so one callback type
     * serves them.
     */
    public void getComicRelevant(String id, final ResultCallback<RelevantTo> callback){
        Observable<Response<RelevantTo>> observable = client.createService(ComicApi.class).getComicRelevant(id);
        ErrorTipObserver<RelevantTo> observer = new ErrorTipObserver<RelevantTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(RelevantTo relevantTo) {
                callback.onSuccess(relevantTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    /**
     * isAlbum true picks getAlbumRelevant and false picks getRelevantBooks. For example,
     * getRelevant(true, "7", cb) asks the album endpoint for "7". The ternary evaluates only one
     * branch, so one service is created per call.
     */
    public void getRelevant(boolean isAlbum, String id, final ResultCallback<RelevantTo> callback){
        Observable<Response<RelevantTo>> observable = isAlbum ? client.createService(BookCommentApi.class).getAlbumRelevant(id)
                : client.createService(BookCommentApi.class).getRelevantBooks(id);
        ErrorTipObserver<RelevantTo> observer = new ErrorTipObserver<RelevantTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(RelevantTo relevantTo) {
                callback.onSuccess(relevantTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }


    /**
     * Uses EbookApi, so the id is sent to the ebook endpoint; a book or album id goes through
     * getRelevant instead.
     */
    public void getRelevantDetail(String id, final ResultCallback<RelevantTo> callback){
        Observable<Response<RelevantTo>> observable = client.createService(EbookApi.class).getEbookRelevant(id);
        ErrorTipObserver<RelevantTo> observer = new ErrorTipObserver<RelevantTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(RelevantTo relevantTo) {
                callback.onSuccess(relevantTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    public void getAlbumDetails(String id, final ResultCallback<BookDetailsTo> callback){
        // Unlike getBookInfo, which calls getBook, this loads a music album (callers use it when
        // isMusic), though both deliver a BookDetailsTo.
        final Observable<Response<BookDetailsTo>> observable = client.createService(BookCommentApi.class).getAlbum(id);
        ErrorTipObserver<BookDetailsTo> observer = new ErrorTipObserver<BookDetailsTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(BookDetailsTo bookDetailsTo) {
                callback.onSuccess(bookDetailsTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }


    /**
     * Takes no id, since the store listing is requested as a whole. The success parameter named
     * bookDetailsTo holds a BookStoreTo.
     */
    public void getBookStore(final ResultCallback<BookStoreTo> callback){
        Observable<Response<BookStoreTo>> observable = client.createService(BookCommentApi.class).getBookstore();
        ErrorTipObserver<BookStoreTo> observer = new ErrorTipObserver<BookStoreTo>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(BookStoreTo bookDetailsTo) {
                callback.onSuccess(bookDetailsTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    /**
     * Fetches one comment as a CommentEntity, unlike getCommentById, which yields a CommentTo.
     */
    public void getComment(String id, final ResultCallback<CommentEntity> callback){
        Observable<Response<CommentEntity>> observable = client.createService(BookCommentApi.class).getComment(id);
        ErrorTipObserver<CommentEntity> observer = new ErrorTipObserver<CommentEntity>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(CommentEntity commentEntity) {
                callback.onSuccess(commentEntity);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    /**
     * Lists the reading records for one book id as BookMarksToV3. It is the read counterpart to
     * addBookmark and removeBookmark, and the list is not refreshed automatically after either of
     * them.
     */
    public void getBookmarks(String id, final ResultCallback<BookMarksToV3> callback){
        Observable<Response<BookMarksToV3>> observable = client.createService(BookCommentApi.class).getBookBookmarks(id);
        ErrorTipObserver<BookMarksToV3> observer = new ErrorTipObserver<BookMarksToV3>() {
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callback.onFailure(t, isNetworkError);
            }

            @Override
            public void onSuccess(BookMarksToV3 bookMarksTo) {
                callback.onSuccess(bookMarksTo);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }
}
