/*
 * Fetches comic details, related items, paged chapters and comments through Retrofit, and
 * downloads files by byte range from any full URL.
 */
package api;

import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RelevantTo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ComicApi {
    @Streaming
    @GET
    Observable<ResponseBody> downloadRange(@Header("RANGE") String range, @Url String url);

    @GET("comics/{id}/comments")
    Observable<Response<CommentTo>> getComicComments(@Path("id") String id);

    /**
     * This is the paged form of getComicComments, with the same path plus page and num queries.
     */
    @GET("comics/{id}/comments")
    Observable<Response<CommentTo>> getComicCommentsPage(@Path("id") String id, @Query("page") int page, @Query("num") int num);

    @GET("comics/{comic_id}")
    Observable<Response<ComicEntity>> getComic(@Path("comic_id") String id);

    @GET("comics/{comic_id}/relevant")
    Observable<Response<RelevantTo>> getComicRelevant(@Path("comic_id") String id);

    @GET("comics/{comic_id}/chapters")
    Observable<Response<ChapterListTo>> getComicChapters(@Path("comic_id") String id, @Query("page") int page, @Query("num") int num);
}
