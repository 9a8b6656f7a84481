package api;

import com.garveto.jinyong.entity.AnswerSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.WuxiaEventDetailEntity;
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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 论坛接口
 */

public interface ForumApi {

    /**
     * 返回该用户的所有帖子 需要登录
     *
     * @param page 页码
     * @param num  每一页的数量
     *
     * @return 该用户的所有帖子
     */
    @GET("account/posts")
    Observable<Response<WuxiaPostListTo>> getAccountPosts(@Query("page") int page, @Query("num") int num);

    /**
     * 删除帖子
     *
     * @param post_id 帖子id
     *
     * @return 空对象
     */
    @DELETE("posts/{post_id}")
    Observable<Response<RetrofitNetNullEntity>> deletePost(@Path("post_id") String post_id);

    /**
     * 已完成的问答
     *
     * @return 已完成的答案
     */
    @GET("quiz/completed")
    Observable<Response<QuizScoresTo>> getCompletedQuizScores();

    /**
     * 获取所有帖子
     *
     * @return 获取所有帖子
     */
    @GET("posts")
    Observable<Response<WuxiaPostListTo>> getPosts(@Query("page") int page, @Query("num") int num);


    /**
     * 删除该帖子的附件
     *
     * @param postId       帖子id
     * @param attachmentId 附件id
     *
     * @return 空对象（头部中包含正确的Status Code）
     */
    @DELETE("posts/{post_id}/attachments/{attachment_id}")
    Observable<Response<RetrofitNetNullEntity>> deletePostAttachment(@Path("post_id") String postId, @Path("attachment_id") String attachmentId);


    /**
     * 取消对该帖子的点赞 需要登录
     *
     * @param postId 帖子id
     *
     * @return 空对象（头部中包含正确的Status Code）
     */
    @DELETE("posts/{post_id}/likes")
    Observable<Response<RetrofitNetNullEntity>> unlikePost(@Path("post_id") String postId);


    /**
     * 武侠活动列表
     */
    @GET("mapv/events")
    Observable<Response<WuxiaEventListTo>> getWuxiaEvents();

    /**
     * 获取活动详情
     *
     * @param event_id 活动id
     */
    @GET("mapv/events/{event_id}")
    Observable<Response<WuxiaEventDetailEntity>> getWuxiaEventDetail(@Path("event_id") String event_id);


    /**
     * 武侠首页
     *
     * @param index 索引
     */
    @GET("mapv/index")
    Observable<Response<WuxiaListTo>> getWuxiaIndex(@Query("index") String index);

    /**
     * 今日问答
     *
     * @return 今日问答
     */
    @GET("quiz/today")
    Observable<Response<QuizTo>> getTodayQuiz();

    /**
     * 返回该帖子的所有评论
     *
     * @param postId 帖子id
     *
     * @return 返回该帖子的所有评论
     */
    @GET("posts/{post_id}/comments")
    Observable<Response<CommentTo>> getPostComments(@Path("post_id") String postId);

    /**
     * 对帖子点赞 需要登录
     *
     * @param postId 帖子id
     *
     * @return 空对象（头部中包含正确的Status Code）
     */
    @POST("posts/{post_id}/likes")
    Observable<Response<RetrofitNetNullEntity>> likePost(@Path("post_id") String postId);


    /**
     * 修改该帖子的正文
     *
     * @param postId 帖子id
     *
     * @return 修改过的帖子详情
     */
    @PUT("posts/{post_id}")
    Observable<Response<WuxiaPostDetailTo>> updatePost(@Path("post_id") String postId, @Body ModifyPostContentRawEntity req);


    /**
     * 根据文章id，返回帖子详情
     *
     * @param postId 文章Id
     *
     * @return 帖子详情
     */
    @GET("posts/{post_id}")
    Observable<Response<WuxiaPostDetailTo>> getPostDetail(@Path("post_id") String postId);

    /**
     * 提交今日问答答案
     */
    @POST("quiz/answer")
    Observable<Response<AnswerSuccessEntity>> submitQuizAnswer(@Body QuizAnswerRawEntity req);

    /**
     * 答题排行
     */
    @GET("quiz/ranks")
    Observable<Response<QuizRankListTo>> getQuizRanks();

    /**
     * 在该帖子添加附件
     *
     * @param postId      帖子id
     * @param attachments 附件
     */
    @Multipart
    @POST("posts/{post_id}/attachments")
    Observable<Response<RetrofitNetNullEntity>> addPostAttachments(@Path("post_id") String postId, @Part() List<MultipartBody.Part> attachments);


    /**
     * 发布帖子
     *
     * @return 空对象（头部中包含正确的Status Code）
     */
    @Multipart
    @POST("posts")
    Observable<Response<RetrofitNetNullEntity>> createPost(@PartMap Map<String, RequestBody> req, @Part List<MultipartBody.Part> attachments);


    /**
     * 返回所有的帖子
     *
     * @return 返回所有的帖子
     */
    @GET("posts")
    Observable<Response<WuxiaPostListTo>> getAllPosts();


    /**
     * 返回该帖子的所有附件
     *
     * @param postId 帖子id
     *
     * @return 返回该帖子的所有附件
     */
    @GET("posts/{post_id}/attachments")
    Observable<Response<AttachmentListTo>> getPostAttachments(@Path("post_id") String postId);


    /**
     * 对帖子进行收藏 需要登录
     *
     * @param postId 帖子id
     *
     * @return 空对象（头部中包含正确的Status Code）
     */
    @POST("posts/{post_id}/favorite")
    Observable<Response<RetrofitNetNullEntity>> favoritePost(@Path("post_id") String postId);


    /**
     * 取消对帖子的收藏 需要登录
     *
     * @param postId 帖子id
     *
     * @return 空对象（头部中包含正确的Status Code）
     */
    @DELETE("posts/{post_id}/favorite")
    Observable<Response<RetrofitNetNullEntity>> unfavoritePost(@Path("post_id") String postId);

    /**
     * 修改该帖子的附件
     */
    @PUT("posts/{post_id}/attachments")
    Observable<Response<RetrofitNetNullEntity>> updatePostAttachments(@Path("post_id") String postId, @Body ModifyPostAttachmentRawEntity req);


}
