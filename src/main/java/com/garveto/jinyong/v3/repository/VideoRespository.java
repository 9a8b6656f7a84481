/*
 * Wraps remote calls for a video screen (details, related items, comments, comment likes, playback
 * URL and purchase) and hands each result back through a ResultCallBack. Every method follows the
 * same three steps. It builds the request Observable from a service made by the shared
 * RetrofitFactory. It wraps the callback in a ResultTipObserver that only forwards onSuccess and
 * onFailure. It registers that observer in the shared CompositeDisposable before executeTipsResult
 * starts the request. Disposing the composite from outside therefore disposes every observer still
 * registered.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.rawentity.DownloadRawIdStringEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RelevantTo;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.ListenLibService;
import com.garveto.jinyong.v3.net.service.PublicService;
import com.garveto.jinyong.v3.net.service.VideoService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

public class VideoRespository {

  /**
   * Shared by all methods; it creates each service interface and runs the request, so how a call
   * is scheduled and delivered is decided there, not here.
   */
  RetrofitFactory netData;
  /**
   * Collects every observer this repository creates; the caller supplies it and so owns its
   * lifetime and decides when pending requests are disposed.
   */
  CompositeDisposable mCompositeSubscription;

  /**
   * Neither argument is checked; a null surfaces as an exception the first time a request method
   * runs.
   */
  public VideoRespository(RetrofitFactory netData, CompositeDisposable mCompositeSubscription) {
    this.netData = netData;
    this.mCompositeSubscription=mCompositeSubscription;
  }

  /**
   * Details come from ListenLibService rather than VideoService, unlike the other read methods
   * here.
   */
  public void getVideoDetails(String id, ResultCallBack<CartoonsEntity> callBack) {
    Observable observable = netData.createService(ListenLibService.class).getCartoonById(id);
    ResultTipObserver<CartoonsEntity> resultTipObserver = new ResultTipObserver<CartoonsEntity>() {
      @Override
      public void onSuccess(CartoonsEntity result) {
        callBack.onSuccess(result);
      }

      // The throwable and the isNet flag pass through unchanged; the observer adds no retry or
      // mapping of its own.
      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };

    // Registered before execution so that disposing the composite also covers a request that has
    // only just started; if the composite is already disposed, RxJava's add disposes this observer
    // at once.
    mCompositeSubscription.add(resultTipObserver);
    // The Observable is declared without a type argument, so nothing here checks that the service
    // emits CartoonsEntity; the two must agree or the call into onSuccess fails at runtime with a
    // cast error.
    netData.executeTipsResult(observable, resultTipObserver);
  }

  public void getVideoRelevant(String id, ResultCallBack<RelevantTo> callBack) {
    Observable observable = netData.createService(VideoService.class).getVideoRelevant(id);
    ResultTipObserver<RelevantTo> resultTipObserver = new ResultTipObserver<RelevantTo>() {
      @Override
      public void onSuccess(RelevantTo result) {
        callBack.onSuccess(result);
      }

      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };

    mCompositeSubscription.add(resultTipObserver);
    netData.executeTipsResult(observable, resultTipObserver);
  }

  /**
   * Sends only the id; getVideoCommentsMore sends lastId as well.
   */
  public void getVideoComments(String id, ResultCallBack<CommentTo> callBack) {
    Observable observable = netData.createService(VideoService.class).getVideoComments(id);
    ResultTipObserver<CommentTo> resultTipObserver = new ResultTipObserver<CommentTo>() {
      @Override
      public void onSuccess(CommentTo result) {
        callBack.onSuccess(result);
      }

      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };
    mCompositeSubscription.add(resultTipObserver);
    netData.executeTipsResult(observable, resultTipObserver);
  }

  /**
   * lastId goes to the service next to id; both come from the caller, and this class keeps no
   * paging state between calls.
   */
  public void getVideoCommentsMore(String id, String lastId, ResultCallBack<CommentTo> callBack) {
    Observable observable = netData.createService(VideoService.class).getVideoCommentsMore(id, lastId);
    ResultTipObserver<CommentTo> resultTipObserver = new ResultTipObserver<CommentTo>() {
      @Override
      public void onSuccess(CommentTo result) {
        callBack.onSuccess(result);
      }

      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };
    mCompositeSubscription.add(resultTipObserver);
    netData.executeTipsResult(observable, resultTipObserver);
  }


  /**
   * The caller builds the whole request body, and it is sent as is.
   */
  public void addComment(AddCommentStringIDRawEntity addCommentStringIDRawEntity, ResultCallBack<CommentEntity> callBack) {
    Observable observable = netData.createService(PublicService.class).addCommentByStrId(addCommentStringIDRawEntity);
    ResultTipObserver<CommentEntity> resultTipObserver = new ResultTipObserver<CommentEntity>() {
      @Override
      public void onSuccess(CommentEntity result) {
        callBack.onSuccess(result);
      }

      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };

    mCompositeSubscription.add(resultTipObserver);
    netData.executeTipsResult(observable, resultTipObserver);
  }

  /**
   * Like and unlike both answer with RetrofitNetNullEntity, so success carries no data beyond the
   * fact that the call completed.
   */
  public void delCommentLike(String id, ResultCallBack<RetrofitNetNullEntity> callBack) {
    Observable observable = netData.createService(PublicService.class).delCommentLike(id);
    ResultTipObserver<RetrofitNetNullEntity> resultTipObserver = new ResultTipObserver<RetrofitNetNullEntity>() {
      @Override
      public void onSuccess(RetrofitNetNullEntity result) {
        callBack.onSuccess(result);
      }

      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };

    mCompositeSubscription.add(resultTipObserver);
    netData.executeTipsResult(observable, resultTipObserver);
  }

  public void addCommentLike(String id, ResultCallBack<RetrofitNetNullEntity> callBack) {
    Observable observable = netData.createService(PublicService.class).addCommentLike(id);
    ResultTipObserver<RetrofitNetNullEntity> resultTipObserver = new ResultTipObserver<RetrofitNetNullEntity>() {
      @Override
      public void onSuccess(RetrofitNetNullEntity result) {
        callBack.onSuccess(result);
      }

      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };

    mCompositeSubscription.add(resultTipObserver);
    netData.executeTipsResult(observable, resultTipObserver);
  }

  /**
   * Same pattern as the like calls; only the service method differs.
   */
  public void delComment(String id, ResultCallBack<RetrofitNetNullEntity> callBack) {
    Observable observable = netData.createService(PublicService.class).delComment(id);
    ResultTipObserver<RetrofitNetNullEntity> resultTipObserver = new ResultTipObserver<RetrofitNetNullEntity>() {
      @Override
      public void onSuccess(RetrofitNetNullEntity result) {
        callBack.onSuccess(result);
      }

      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };

    mCompositeSubscription.add(resultTipObserver);
    netData.executeTipsResult(observable, resultTipObserver);
  }

  /**
   * Builds the request body from the id and the fixed type string "episode", so this method cannot
   * request any other kind of item.
   */
  public void getVideoUrl(String id, ResultCallBack<DownloadUrlEntity> callBack) {
    DownloadRawIdStringEntity downloadRawIdStringEntity = new DownloadRawIdStringEntity(id, "episode");
    Observable observable = netData.createService(PublicService.class).getDownloadUrlByStrId(downloadRawIdStringEntity);
    ResultTipObserver<DownloadUrlEntity> resultTipObserver = new ResultTipObserver<DownloadUrlEntity>() {
      @Override
      public void onSuccess(DownloadUrlEntity result) {
        callBack.onSuccess(result);
      }

      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };

    mCompositeSubscription.add(resultTipObserver);
    netData.executeTipsResult(observable, resultTipObserver);
  }

  /**
   * The caller supplies the purchase body; on success the BuySuccessTo reply is forwarded
   * untouched, and failures reach onFailure like every other call here.
   */
  public void buy(ProductBuyRawIdStringEntity productBuyRawEntity, ResultCallBack<BuySuccessTo> callBack) {
    Observable observable = netData.createService(PublicService.class).buyByStrId(productBuyRawEntity);
    ResultTipObserver<BuySuccessTo> resultTipObserver = new ResultTipObserver<BuySuccessTo>() {
      @Override
      public void onSuccess(BuySuccessTo result) {
        callBack.onSuccess(result);
      }

      @Override
      public void onFailure(Throwable e, Boolean isNet) {
        callBack.onFailure(e, isNet);

      }
    };

    mCompositeSubscription.add(resultTipObserver);
    netData.executeTipsResult(observable, resultTipObserver);
  }

}
