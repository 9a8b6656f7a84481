/*
 * Covers the reading side of the app: bookmarks, reading history, book and album details, comments
 * and replies, danmu, reports, likes and purchases. All of these are Retrofit declarations that
 * return RxJava Observables of retrofit2.Response. Several endpoints are declared twice. Some
 * pairs differ in whether the id is a String or an int. Others differ in whether a timestamp query
 * is added. Each pair hits the same URL pattern, so choosing between them only depends on how the
 * caller holds the id or whether it wants newer items.
 */
package api;

import com.garveto.jinyong.dao.URL;
import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.HistoryEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SectionBaseEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddDanmuRawEntity;
import com.garveto.jinyong.rawentity.AddReplyRawEntity;
import com.garveto.jinyong.rawentity.BuyRawByIntEntity;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.rawentity.ReportRawEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawByIntEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BookMarksToV3;
import com.garveto.jinyong.to.BookStoreTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.DanMuTo;
import com.garveto.jinyong.to.LinksTo;
import com.garveto.jinyong.to.LiveTo;
import com.garveto.jinyong.to.RelevantTo;
import com.garveto.jinyong.to.RepliesTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BookCommentApi {

    @POST("bookmarks")
    Observable<Response<AddMarkSuccessEntity>> addBookmark(@Body SimpleBookmarkRawEntity book);

    /**
     * Both history methods post to books/{id}/history. The int overload turns the id into text, so
     * 7 and "7" build the same path, but the two take different body types.
     */
    @POST("books/{id}/history")
    Observable<Response<HistoryEntity>> addBookHistory(@Path("id") String id, @Body SimpleBookmarkRawEntity book);

    @POST("books/{id}/history")
    Observable<Response<HistoryEntity>> addBookHistoryById(@Path("id") int id, @Body SimpleBookmarkRawByIntEntity book);

    @GET("books/{book_id}/relevant")
    Observable<Response<RelevantTo>> getRelevantBooks(@Path("book_id") String id);

    @GET("bookstore")
    Observable<Response<BookStoreTo>> getBookstore();

    /**
     * getBook and getBookById send identical requests for equal ids and decode the same
     * BookDetailsTo.
     */
    @GET("books/{id}")
    Observable<Response<BookDetailsTo>> getBook(@Path("id") String id);

    @GET("books/{id}")
    Observable<Response<BookDetailsTo>> getBookById(@Path("id") int id);

    @GET("books/{id}/store_links")
    Observable<Response<LinksTo>> getBookStoreLinks(@Path("id") String id);

    @GET("comments/{id}")
    Observable<Response<CommentEntity>> getComment(@Path("id") String id);

    @GET("books/{id}/comments")
    Observable<Response<CommentTo>> getBookComments(@Path("id") String id);

    /**
     * The timestamp is appended as ?timestamp=. If time is null, Retrofit drops the parameter, and
     * the request becomes identical to getBookComments.
     */
    @GET("books/{id}/comments")
    Observable<Response<CommentTo>> getBookCommentsSince(@Path("id") String id, @Query("timestamp") String time);

    @POST("comments")
    Observable<Response<CommentEntity>> addComment(@Body AddCommentRawEntity addCommentEnitity);

    @POST("comments/{id}/reply")
    Observable<Response<CommentEntity>> addReply(@Path("id") String id, @Body AddReplyRawEntity addReplayEntity);

    /**
     * Adding danmu answers with a CommentEntity, the same type returned by addComment and
     * addReply.
     */
    @POST("danmu/add")
    Observable<Response<CommentEntity>> addDanmu(@Body AddDanmuRawEntity danmuEntity);

    /**
     * The section is passed as a query parameter, not a path segment, together with a numeric
     * offset.
     */
    @GET("danmu")
    Observable<Response<DanMuTo>> getDanmu(@Query("section_id") String section_id, @Query("offset") int offset);

    /**
     * Reporting a comment and reporting an account send the same ReportRawEntity. Only the path
     * prefix decides which kind of object the id refers to.
     */
    @POST("comments/{id}/report")
    Observable<Response<RetrofitNetNullEntity>> reportComment(@Path("id") String cid, @Body ReportRawEntity reportEntity);

    @POST("account/{id}/report")
    Observable<Response<RetrofitNetNullEntity>> reportAccount(@Path("id") String cid, @Body ReportRawEntity reportEntity);

    /**
     * Comments and replies are deleted through separate paths, so a reply id passed here would
     * address the comments collection.
     */
    @DELETE("comments/{id}")
    Observable<Response<RetrofitNetNullEntity>> deleteComment(@Path("id") String id);

    @DELETE("replies/{id}")
    Observable<Response<RetrofitNetNullEntity>> deleteReply(@Path("id") String id);

    @GET("today/current_section")
    Observable<Response<URL>> getCurrentSection();

    @DELETE("bookmarks/{id}")
    Observable<Response<RetrofitNetNullEntity>> deleteBookmark(@Path("id") String id);

    /**
     * A null timestamp is left out of the query, which asks for the replies without that filter.
     */
    @GET("comments/{id}/replies")
    Observable<Response<RepliesTo>> getCommentReplies(@Path("id") String cid, @Query("timestamp") String timestamp);

    @GET("books/{id}/bookmarks")
    Observable<Response<BookMarksToV3>> getBookBookmarks(@Path("id") String id);

    @GET("today/current_program")
    Observable<Response<LiveTo>> getCurrentProgram();

    @GET("sections/{id}")
    Observable<Response<SectionBaseEntity>> getSection(@Path("id") String id);

    /**
     * Both buy methods post to account/buy and differ only in body type, so the id form inside the
     * body is the caller's choice.
     */
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buyBookByInt(@Body BuyRawByIntEntity buyEntity);

    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buyBook(@Body BuyRawEntity book);

    /**
     * Like and unlike share one path. Only the HTTP verb, POST here and DELETE below, decides the
     * action.
     */
    @POST("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> likeComment(@Path("id") String id);

    @DELETE("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> unlikeComment(@Path("id") String id);

    /**
     * An album is decoded into BookDetailsTo here. CatalogApi.getMusicAlbum fetches the same URL
     * but decodes it into AlbumsEntity.
     */
    @GET("music/albums/{id}")
    Observable<Response<BookDetailsTo>> getAlbum(@Path("id") String id);

    @GET("music/albums/{album_id}/relevant")
    Observable<Response<RelevantTo>> getAlbumRelevant(@Path("album_id") String id);

    @GET("music/albums/{album_id}/comments")
    Observable<Response<CommentTo>> getAlbumCommentList(@Path("album_id") String id);

    /**
     * The same null-timestamp rule applies here as in getBookCommentsSince.
     */
    @GET("music/albums/{album_id}/comments")
    Observable<Response<CommentTo>> getAlbumCommentsSince(@Path("album_id") String id, @Query("timestamp") String time);
}
