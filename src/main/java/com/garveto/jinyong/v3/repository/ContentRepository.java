/*
 * Sends comment, like, purchase, catalog, related-title and download-link requests to remote APIs
 * and hands each result to a caller-supplied ResultCallback. Every public method follows the same
 * path: it asks the injected ApiClient for a service interface, builds an Observable of a Retrofit
 * Response, wraps the callback in an ErrorTipObserver that only relays onSuccess and onFailure,
 * adds that observer to the shared CompositeDisposable, and then passes both to the static
 * ApiClient.executeWithTransform. The CompositeDisposable is the only shared state, so disposing
 * it disposes every request observer that was registered there.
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
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;

import api.CartoonCommentApi;
import api.CatalogApi;
import api.CommentDownloadApi;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

public class ContentRepository {

    /**
     * Owned by whoever built this repository; each request adds its observer here, so clearing or
     * disposing this composite from outside disposes those observers.
     */
    CompositeDisposable disposables;
    /**
     * Used only to create service interfaces, fetched again on each call; the request itself runs
     * through the static executeWithTransform, not through this instance.
     */
    ApiClient network;

    /**
     * Neither argument is checked, so a null only shows up as an exception when a request method
     * first uses it.
     */
    public ContentRepository(ApiClient network, CompositeDisposable disposables ) {
        this.network = network;
        this.disposables = disposables;
    }


    /**
     * Posts the given payload through CommentDownloadApi.addCommentStringId and forwards the
     * resulting CommentEntity to the callback.
     */
    public void addComment(AddCommentStringIDRawEntity addCommentStringIDRawEntity,
                           final ResultCallback<CommentEntity> callback) {
        Observable<Response<CommentEntity>> o = network.createService(CommentDownloadApi.class)
                .addCommentStringId(addCommentStringIDRawEntity);

        // The observer adds no logic of its own: the error and the isNetworkError flag reach the
        // callback exactly as ErrorTipObserver reports them, so all error handling is the
        // caller's.
        ErrorTipObserver<CommentEntity> observer = new ErrorTipObserver<CommentEntity>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(CommentEntity entity) {
                callback.onSuccess(entity);
            }
        };
        // Registering before executing means the request is covered by the composite from its
        // start; if the composite has already been disposed, RxJava disposes the observer as it is
        // added.
        disposables.add(observer);
        ApiClient.executeWithTransform(o, observer);

    }

    /**
     * Deletes by comment id through CommentDownloadApi; the success value is a
     * RetrofitNetNullEntity.
     */
    public void deleteComment(String commentId,
                              final ResultCallback<RetrofitNetNullEntity> callback) {
        Observable<Response<RetrofitNetNullEntity>> o = network.createService(CommentDownloadApi.class)
                .deleteComment(commentId);
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                callback.onSuccess(entity);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(o, observer);


    }

    /**
     * Sends the purchase payload through CommentDownloadApi.buyProductStringId; on success the
     * callback receives a BuySuccessTo.
     */
    public void buyProduct(ProductBuyRawIdStringEntity productBuyRawIdStringEntity,
                           final ResultCallback<BuySuccessTo> callback) {
        Observable o = network.createService(CommentDownloadApi.class)
                .buyProductStringId(productBuyRawIdStringEntity);
        ErrorTipObserver<BuySuccessTo> observer = new ErrorTipObserver<BuySuccessTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(BuySuccessTo to) {
                callback.onSuccess(to);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(o, observer);

    }

    /**
     * commentId goes to the API as given, with no check for null or empty.
     */
    public void unlikeComment(String commentId,
                              final ResultCallback<RetrofitNetNullEntity> callback) {

        Observable<Response<RetrofitNetNullEntity>> o = network.createService(CommentDownloadApi.class)
                .unlikeComment(commentId);
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                callback.onSuccess(entity);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(o, observer);

    }

    /**
     * Same flow as unlikeComment on the same service, calling likeComment with the id passed
     * through unchanged.
     */
    public void likeComment(String commentId, final ResultCallback<RetrofitNetNullEntity> callback) {

        Observable<Response<RetrofitNetNullEntity>> o = network.createService(CommentDownloadApi.class)
                .likeComment(commentId);
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                callback.onSuccess(entity);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(o, observer);

    }

    /**
     * Fetches comments for a product through CartoonCommentApi with no paging argument.
     */
    public void loadComments(String productId, final ResultCallback<CommentTo> callback) {

        Observable<Response<CommentTo>> o = network.createService(CartoonCommentApi.class)
                .getCartoonComments(productId);
        ErrorTipObserver<CommentTo> observer = new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo comentTo) {
                callback.onSuccess(comentTo);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(o, observer);

    }

    /**
     * Same as loadComments but also forwards next unchanged as the second argument of
     * getCartoonCommentsByTimestamp, so the caller supplies the paging value.
     */
    public void loadCommentsPage(String productId, String next,
                                 final ResultCallback<CommentTo> callback) {

        Observable<Response<CommentTo>> o = network.createService(CartoonCommentApi.class)
                .getCartoonCommentsByTimestamp(productId, next);
        ErrorTipObserver<CommentTo> observer = new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo entity) {
                callback.onSuccess(entity);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(o, observer);

    }


    /**
     * The only method here that uses CatalogApi; it loads the CartoonsEntity for the given product
     * id.
     */
    public void loadCartoon(String productId, final ResultCallback<CartoonsEntity> callback) {

        Observable<Response<CartoonsEntity>> o = network.createService(CatalogApi.class)
                .getCartoon(productId);
        ErrorTipObserver<CartoonsEntity> observer = new ErrorTipObserver<CartoonsEntity>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(CartoonsEntity entity) {
                callback.onSuccess(entity);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(o, observer);


    }


    /**
     * Requests related titles for a product through CartoonCommentApi and relays the RelevantTo
     * result.
     */
    public void loadRelevant(String productId, final ResultCallback<RelevantTo> callback) {

        Observable<Response<RelevantTo>> o = network.createService(CartoonCommentApi.class)
                .getRelevantCartoons(productId);
        ErrorTipObserver<RelevantTo> observer = new ErrorTipObserver<RelevantTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(RelevantTo entity) {
                callback.onSuccess(entity);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(o, observer);

    }

    public void getDownloadUrl(String productId, final ResultCallback<DownloadUrlEntity> callback ) {
        // The request body pairs the product id with the fixed type string "episode", so this
        // method always asks for a link of that type.
        DownloadRawIdStringEntity downloadRawIdEntity = new DownloadRawIdStringEntity(productId, "episode");
        Observable<Response<DownloadUrlEntity>> o = network.createService(CommentDownloadApi.class)
                .requestDownloadStringId(downloadRawIdEntity);
        ErrorTipObserver<DownloadUrlEntity> observer = new ErrorTipObserver<DownloadUrlEntity>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(DownloadUrlEntity entity) {
                callback.onSuccess(entity);
            }
        };
        disposables.add(observer);
        // Subscribing happens here, last, after the observer is already in the composite; the
        // callback fires later, from whatever threading executeWithTransform applies.
        ApiClient.executeWithTransform(o, observer);
    }

}
