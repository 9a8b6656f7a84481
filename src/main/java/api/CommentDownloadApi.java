/*
 * Retrofit declarations for comment actions (like, unlike, delete, add), purchases and download
 * requests. Each call yields an Observable wrapping the full Response, so callers check the HTTP
 * status as well as the body; the like, unlike and delete calls return a RetrofitNetNullEntity
 * body. Several endpoints are declared more than once against the same path, differing only in the
 * request body class.
 */
package api;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.rawentity.DownloadRawEntity;
import com.garveto.jinyong.rawentity.DownloadRawIdStringEntity;
import com.garveto.jinyong.rawentity.DownloadRawIntEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Path arguments fill the URL template, so likeComment("42") posts to comments/42/like.
 */
public interface CommentDownloadApi {

    /**
     * 取消评论的点赞
     *
     * @param commentId 评论id
     */
    @DELETE("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> unlikeComment(@Path("id") String commentId);

    /**
     * 删除评论
     *
     * @param commentId 评论id
     */
    @DELETE("comments/{id}")
    Observable<Response<RetrofitNetNullEntity>> deleteComment(@Path("id") String commentId);

    /**
     * 给评论点赞
     *
     * @param commentId 评论id
     */
    @POST("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> likeComment(@Path("id") String commentId);


    /**
     * 添加评论
     */
    @POST("comments")
    Observable<Response<CommentEntity>> addComment(@Body AddCommentRawEntity req);
    /**
     * 购买产品
     * @param req 产品信息
     */
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buyProduct(@Body ProductBuyRawEntity req);


    /**
     * Posts to the same "comments" path as addComment; only the body class differs, and the
     * created CommentEntity comes back the same way.
     */
    @POST("comments")
    Observable<Response<CommentEntity>> addCommentStringId(@Body AddCommentStringIDRawEntity req);
    /**
     * 下载产品
     * @param req 产品信息
     */
    @POST("download")
    Observable<Response<DownloadUrlEntity>> requestDownload(@Body DownloadRawEntity req);
    /**
     * Same "download" endpoint as requestDownload, with a DownloadRawIdStringEntity body, and it
     * still yields a DownloadUrlEntity.
     */
    @POST("download")
    Observable<Response<DownloadUrlEntity>> requestDownloadStringId(@Body DownloadRawIdStringEntity req);
    /**
     * 购买产品
     * @param req 产品信息
     */
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buyProductStringId(@Body ProductBuyRawIdStringEntity req);
    /**
     * Third "download" variant, with a DownloadRawIntEntity body; all three share path and
     * response type, so the caller picks one by the body class it builds.
     */
    @POST("download")
    Observable<Response<DownloadUrlEntity>> requestDownloadIntId(@Body DownloadRawIntEntity req);

}
