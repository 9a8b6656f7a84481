package api;

import com.garveto.jinyong.entity.AlbumsEntity;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.to.BookStoreTo;
import com.garveto.jinyong.to.CartoonsTo;
import com.garveto.jinyong.to.ComicListTo;
import com.garveto.jinyong.to.MusicAlbumsTo;

import io.reactivex.b0_2;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The list calls always send page and num. getBookstore hits the same path as
 * BookCommentApi.getBookstore and parses into the same BookStoreTo.
 */
public interface CatalogApi {
    @GET("cartoons")
    b0_2<Response<CartoonsTo>> getCartoons(@Query("page") int page, @Query("num") int num);

    @GET("comics")
    b0_2<Response<ComicListTo>> getComics(@Query("page") int page, @Query("num") int num);

    @GET("music/albums")
    b0_2<Response<MusicAlbumsTo>> getMusicAlbums(@Query("page") int page, @Query("num") int num);

    /**
     * This reads the same path as BookCommentApi.getAlbum, but parses it into AlbumsEntity instead
     * of BookDetailsTo.
     */
    @GET("music/albums/{album_id}")
    b0_2<Response<AlbumsEntity>> getMusicAlbum(@Path("album_id") String id);

    @GET("bookstore")
    b0_2<Response<BookStoreTo>> getBookstore();

    @GET("cartoons/{cartoon_id}")
    b0_2<Response<CartoonsEntity>> getCartoon(@Path("cartoon_id") String id);

    /**
     * The ebook list is parsed into BookStoreTo, the same type as the bookstore response.
     */
    @GET("ebooks")
    b0_2<Response<BookStoreTo>> getEbooks();

    @GET("cartoons/{comic_id}")
    b0_2<Response<ComicEntity>> getComicDetail(@Path("comic_id") String id);
}
