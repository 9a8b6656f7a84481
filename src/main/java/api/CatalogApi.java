/*
 * Reads catalog lists and single items for cartoons, comics, music albums, the bookstore and
 * ebooks through Retrofit. Lists are paged by page and num queries, and details are fetched by a
 * String id in the path. Each call returns a cold Observable of retrofit2.Response.
 */
package api;

import com.garveto.jinyong.entity.AlbumsEntity;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.to.BookStoreTo;
import com.garveto.jinyong.to.CartoonsTo;
import com.garveto.jinyong.to.ComicListTo;
import com.garveto.jinyong.to.MusicAlbumsTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CatalogApi {
    @GET("cartoons")
    Observable<Response<CartoonsTo>> getCartoons(@Query("page") int page, @Query("num") int num);

    @GET("comics")
    Observable<Response<ComicListTo>> getComics(@Query("page") int page, @Query("num") int num);

    @GET("music/albums")
    Observable<Response<MusicAlbumsTo>> getMusicAlbums(@Query("page") int page, @Query("num") int num);

    /**
     * This is the same URL as BookCommentApi.getAlbum, parsed into a different type. Which shape
     * the caller gets depends only on which interface it uses.
     */
    @GET("music/albums/{album_id}")
    Observable<Response<AlbumsEntity>> getMusicAlbum(@Path("album_id") String id);

    /**
     * This repeats BookCommentApi.getBookstore. getEbooks also decodes into BookStoreTo, so the
     * bookstore and ebook screens share one response shape.
     */
    @GET("bookstore")
    Observable<Response<BookStoreTo>> getBookstore();

    @GET("cartoons/{cartoon_id}")
    Observable<Response<CartoonsEntity>> getCartoon(@Path("cartoon_id") String id);

    @GET("ebooks")
    Observable<Response<BookStoreTo>> getEbooks();

    @GET("comics/{comic_id}")
    Observable<Response<ComicEntity>> getComicDetail(@Path("comic_id") String id);
}
