/*
 * Routes a detail screen's server requests and keeps a small local cache of book details. Each
 * request method asks the injected RetrofitFactory for a service interface, calls one endpoint to
 * get an Observable, and wraps the caller's ResultCallBack in an anonymous observer that forwards
 * success and failure unchanged. It then adds that observer to the shared CompositeDisposable and
 * passes the Observable and observer to a static RetrofitFactory executor. Most methods pair
 * ResultTipObserver with executeTipsResult, while getBookDetailsNoTips and getSectionDetail pair
 * ResultObserver with executeResult. Two methods skip the network and store or load a
 * BookDetailsTo as Gson JSON through SPUtils.
 */
package com.garveto.jinyong.v3.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SectionBaseEntity;
import com.garveto.jinyong.helper.SPUtils;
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
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.ResultObserver;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.BookService;
import com.garveto.jinyong.v3.net.service.ComicService;
import com.garveto.jinyong.v3.net.service.EbookService;
import com.garveto.jinyong.v3.net.service.PublicService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

public class BookDetailsRespository {
    /**
     * No service instance is stored; createService is called again inside every request method, so
     * this factory is the only link to the endpoint definitions.
     */
    RetrofitFactory netData;
    /**
     * Holds every observer this repository starts. It arrives through the constructor, so its
     * owner decides when to clear or dispose it, and doing so cancels every request still pending.
     */
    CompositeDisposable mCompositeSubscription;
    /**
     * Neither argument is checked. A null factory or container goes unnoticed until the first
     * request method dereferences it.
     */
    public BookDetailsRespository(RetrofitFactory netData, CompositeDisposable mCompositeSubscription) {
        this.netData = netData;
        this.mCompositeSubscription = mCompositeSubscription;
    }


    /**
     * Sets the pattern the later request methods repeat: build the Observable first, then the
     * forwarding observer, then register the observer, and only then execute. The observer and the
     * callback are created per call, so concurrent requests do not share state here.
     */
    public void getBookDetails(String id, ResultCallBack<BookDetailsTo> callBack) {
        // Because the Observable is raw-typed, the compiler does not tie it to BookDetailsTo.
        // Whoever edits either the service or this method must keep the observer's type argument
        // in line with what the endpoint emits.
        Observable observable =
                netData.createService(BookService.class).getBookDetails(id);
        ResultTipObserver<BookDetailsTo> observer = new ResultTipObserver<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo result) {
                // The result is handed on exactly as received; any null or empty-body handling
                // belongs to the executor or the callback.
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                // The throwable and the network-error flag both reach the caller unchanged.
                // Nothing here retries or maps errors, so the callback alone decides how to react.
                callBack.onFailure(e, isNetError);
            }
        };
        // Registration must come before execution. If the container has already been disposed,
        // RxJava's CompositeDisposable.add disposes the new observer at once, so a request started
        // after teardown never delivers to the callback.
        mCompositeSubscription.add(observer);
        // From here on, delivery to callBack depends entirely on the static executor. This method
        // returns immediately and gives the caller no handle to the request.
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Yields the same BookDetailsTo type as getBookDetails, so one callback type serves both; only
     * the BookService endpoint differs.
     */
    public void getMusicDetails(String id, ResultCallBack<BookDetailsTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getMusicDetails(id);
        ResultTipObserver<BookDetailsTo> observer = new ResultTipObserver<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * The purchase body is forwarded as given and nothing is filled in here. buyByIntID near the
     * end takes a different body type but reports through the same BuySuccessTo.
     */
    public void buy(BuyRawEntity buyRaw, ResultCallBack<BuySuccessTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).buy(buyRaw);
        ResultTipObserver<BuySuccessTo> observer = new ResultTipObserver<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Shares RetrofitNetNullEntity as its result type with the other delete, like and report
     * calls, so the callback's success signal carries no comment data.
     */
    public void delCommentLike(String id, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).delCommentLike(id);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Mirrors delCommentLike with the same id argument and result type. Only the endpoint differs,
     * so a caller toggling a like picks between the two methods itself.
     */
    public void addCommentLike(String id, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).addCommentLike(id);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Takes only the comment's id. Any matching change to a displayed list is left to the
     * callback.
     */
    public void delComment(String commentId, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).delComment(commentId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Returns a CommentEntity, the same type that getCommentDetails, addReply and addDanmu
     * deliver, so one handler type can show any of their results.
     */
    public void addComment(AddCommentRawEntity raw, ResultCallBack<CommentEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).addComment(raw);
        ResultTipObserver<CommentEntity> observer = new ResultTipObserver<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Single-comment fetch by id. Unlike the list calls, it needs no second paging argument.
     */
    public void getCommentDetails(String id, ResultCallBack<CommentEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).getCommentDetails(id);
        ResultTipObserver<CommentEntity> observer = new ResultTipObserver<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * The target id and the reply body travel as separate arguments and are forwarded to the
     * service in that order.
     */
    public void addReply(String id, AddReplyRawEntity raw, ResultCallBack<CommentEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).addReply(id, raw);
        ResultTipObserver<CommentEntity> observer = new ResultTipObserver<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Takes a reply's own id, not the parent comment's, and reports through RetrofitNetNullEntity
     * like delComment.
     */
    public void delReply(String replyId, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).delReply(replyId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * lastId is passed through unchanged next to commentId. This class keeps no paging state, so
     * the caller must track which value to send on the next call.
     */
    public void getMoreReply(String commentId, String lastId, ResultCallBack<RepliesTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getMoreReply(commentId, lastId);
        ResultTipObserver<RepliesTo> observer = new ResultTipObserver<RepliesTo>() {
            @Override
            public void onSuccess(RepliesTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Differs from getBookComments further down only by the extra lastCom argument. That argument
     * is forwarded as is, and the caller remembers it between pages.
     */
    public void getBookCommentsMore(String id, String lastCom, ResultCallBack<CommentTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getBookCommentsMore(id, lastCom);
        ResultTipObserver<CommentTo> observer = new ResultTipObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Music counterpart of getBookCommentsMore, with the same argument order and result type but a
     * different endpoint.
     */
    public void getMusicCommentsMore(String id, String lastCom, ResultCallBack<CommentTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getMusicCommentsMore(id, lastCom);
        ResultTipObserver<CommentTo> observer = new ResultTipObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Id-only lookup producing a LinksTo. Like the other methods it adds nothing to the request
     * beyond the id.
     */
    public void getLinks(String id, ResultCallBack<LinksTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getLinks(id);
        ResultTipObserver<LinksTo> observer = new ResultTipObserver<LinksTo>() {
            @Override
            public void onSuccess(LinksTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * isMusic selects the endpoint. True asks for music relevant items, false for book relevant
     * items, and both deliver a RelevantTo to the same callback.
     */
    public void getRelevant(boolean isMusic, String id, ResultCallBack<RelevantTo> callBack) {
        // The ternary builds a BookService in either branch, and only the chosen endpoint is
        // called on each invocation.
        Observable observable =
                isMusic?netData.createService(BookService.class).getMusicRelevant(id)
                :netData.createService(BookService.class).getBookRelevant(id);
        ResultTipObserver<RelevantTo> observer = new ResultTipObserver<RelevantTo>() {
            @Override
            public void onSuccess(RelevantTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Unlike getRelevant, this goes through ComicService. The result type is still RelevantTo, so
     * callers can reuse one handler for every relevant-items call.
     */
    public void getRelevantByComicUid(String id, ResultCallBack<RelevantTo> callBack) {
        Observable observable =
                netData.createService(ComicService.class).getComicRelevant(id);
        ResultTipObserver<RelevantTo> observer = new ResultTipObserver<RelevantTo>() {
            @Override
            public void onSuccess(RelevantTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Same shape as getRelevantByComicUid but served by EbookService. Only the service interface
     * changes.
     */
    public void getRelevantByEbookId(String id, ResultCallBack<RelevantTo> callBack) {
        Observable observable =
                netData.createService(EbookService.class).getEbookRelevant(id);
        ResultTipObserver<RelevantTo> observer = new ResultTipObserver<RelevantTo>() {
            @Override
            public void onSuccess(RelevantTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Takes just the id, with no second paging value, unlike getBookCommentsMore.
     */
    public void getBookComments(String id, ResultCallBack<CommentTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getBookComments(id);
        ResultTipObserver<CommentTo> observer = new ResultTipObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Music counterpart of getBookComments; the BookService endpoint is the only difference.
     */
    public void getMusicComments(String id, ResultCallBack<CommentTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getMusicComments(id);
        ResultTipObserver<CommentTo> observer = new ResultTipObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * The method name differs from the endpoint it calls, addBookMark. The body is forwarded
     * whole.
     */
    public void addMark(SimpleBookmarkRawEntity raw, ResultCallBack<AddMarkSuccessEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).addBookMark(raw);
        ResultTipObserver<AddMarkSuccessEntity> observer = new ResultTipObserver<AddMarkSuccessEntity>() {
            @Override
            public void onSuccess(AddMarkSuccessEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Delivers a BookMarksToV3. The onSuccess parameter named resultUnWrap is just that delivered
     * object, passed on without any unwrapping here.
     */
    public void getBookMark(String id, ResultCallBack<BookMarksToV3> callBack) {
        Observable observable =
                netData.createService(BookService.class).getBookMarks(id);
        ResultTipObserver<BookMarksToV3> observer = new ResultTipObserver<BookMarksToV3>() {
            @Override
            public void onSuccess(BookMarksToV3 resultUnWrap) {
                callBack.onSuccess(resultUnWrap);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Calls the service's delBookMarks with a single id and reports only success or failure
     * through RetrofitNetNullEntity.
     */
    public void delBookMark(String id, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).delBookMarks(id);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * The only request method here with no input. The endpoint itself decides what BookStoreTo to
     * return.
     */
    public void getBookStore(ResultCallBack<BookStoreTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getBookStore();
        ResultTipObserver<BookStoreTo> observer = new ResultTipObserver<BookStoreTo>() {
            @Override
            public void onSuccess(BookStoreTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }


    public void getDownloadUrl(String id, ResultCallBack<DownloadUrlEntity> callBack) {
        // The request body is built here rather than by the caller, so the caller supplies only an
        // id.
        DownloadRawEntity raw = new DownloadRawEntity();
        raw.id = id;
        // The type is fixed to "section", so this method can only ask for a section's download
        // URL. Any other type would need a different body.
        raw.type = "section";
        // Uses PublicService, not BookService, even though the observer wiring below matches the
        // rest of the class.
        Observable observable =
                netData.createService(PublicService.class).getDownloadUrl(raw);
        ResultTipObserver<DownloadUrlEntity> observer = new ResultTipObserver<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * time is forwarded as a plain int with no range check, so negative or oversized values reach
     * the server unchanged.
     */
    public void getDanmu(String id, int time, ResultCallBack<DanMuTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getDanmu(id, time);
        ResultTipObserver<DanMuTo> observer = new ResultTipObserver<DanMuTo>() {
            @Override
            public void onSuccess(DanMuTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Posting a danmu yields a CommentEntity, the same type as addComment and addReply, and not a
     * DanMuTo.
     */
    public void addDanmu(AddDanmuRawEntity raw, ResultCallBack<CommentEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).addDanmu(raw);
        ResultTipObserver<CommentEntity> observer = new ResultTipObserver<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }
    /**
     * Reads a cached BookDetailsTo and returns null when nothing is stored under spKey. To read
     * back what saveBookDetail wrote, pass the string form of the saved object's id, for example
     * "42" for an id of 42.
     */
    public BookDetailsTo getLocalBookDetail(Context context, String spKey) {
        // The literal text "null" is the default, so it serves as the marker for a missing key.
        String localCache = SPUtils.getInstance(context).getString(spKey, "null");
        // Any stored text other than the marker is treated as JSON. An empty stored string passes
        // this check and goes to Gson as well.
        if(!"null".equals(localCache)) {
            Gson gson = new Gson();
            // Gson throws a JsonSyntaxException if the stored text is not valid JSON for
            // BookDetailsTo. Nothing here catches it, so the exception reaches the caller.
            BookDetailsTo to = gson.fromJson(localCache, BookDetailsTo.class);
            return to;
        }
        // Callers must null-check the return, because a cache miss gives null rather than an empty
        // object.
        return null;
    }
    /**
     * Serializes data to JSON and stores it under the string form of data.id. data must be
     * non-null, since data.id is read before anything else.
     */
    public void saveBookDetail(Context context, BookDetailsTo data) {
        // The existing value is read only to choose between save and update. Its content is
        // otherwise ignored and is overwritten by the new JSON.
        String localCache = SPUtils.getInstance(context).getString(data.id+"", "null");
        Gson gson = new Gson();
        // The whole object is serialized each time, so the cache always holds the latest full
        // snapshot and never a merge.
        String json = gson.toJson(data);
        // A missing key, which comes back as the "null" marker, goes to save; any present value
        // goes to update. Both write the same key and JSON.
        if("null".equals(localCache)){
            SPUtils.getInstance(context).save(data.id+"", json);
        }else {
            SPUtils.getInstance(context).update(data.id+"", json);
        }
    }

    /**
     * Hits the same endpoint as getBookDetails but pairs ResultObserver with executeResult instead
     * of the Tip variants. The callback contract is otherwise identical.
     */
    public void getBookDetailsNoTips(String id, ResultCallBack<BookDetailsTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).getBookDetails(id);
        ResultObserver<BookDetailsTo> observer = new ResultObserver<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        // This executor pairs with ResultObserver. Switching back to executeTipsResult here would
        // also require a ResultTipObserver.
        RetrofitFactory.executeResult(observable, observer);
    }

    /**
     * Also uses the ResultObserver and executeResult pairing, and delivers a SectionBaseEntity.
     */
    public void getSectionDetail(String id, ResultCallBack<SectionBaseEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).getSectionDetail(id);
        ResultObserver<SectionBaseEntity> observer = new ResultObserver<SectionBaseEntity>() {
            @Override
            public void onSuccess(SectionBaseEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(observable, observer);
    }

    /**
     * commentId and the report body are forwarded together. accountReport below has the same shape
     * but calls a different endpoint.
     */
    public void commentReport(String commentId, ReportRawEntity raw, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).commentReport(commentId, raw);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);

    }

    /**
     * The ReportRawEntity is passed through untouched, so the caller must fill it completely
     * before calling. Unlike getDownloadUrl, this method adds no fields of its own.
     */
    public void accountReport(String accountId, ReportRawEntity raw, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable =
                netData.createService(BookService.class).accountReport(accountId, raw);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);

    }

    /**
     * Takes BuyRawByIntEntity instead of BuyRawEntity and calls the buyByIntID endpoint. The
     * observer type, result type and executor match buy.
     */
    public void buyByIntID(BuyRawByIntEntity buyRaw,ResultCallBack<BuySuccessTo> callBack) {
        Observable observable =
                netData.createService(BookService.class).buyByIntID(buyRaw);
        ResultTipObserver<BuySuccessTo> observer = new ResultTipObserver<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        // As in every Tip request method, the call returns right away and the outcome arrives only
        // through callBack.
        RetrofitFactory.executeTipsResult(observable, observer);
    }
}
