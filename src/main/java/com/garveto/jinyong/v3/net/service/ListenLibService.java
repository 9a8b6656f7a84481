/*
 * Declares Retrofit endpoints for the library lists: e-books, the bookstore, paged music albums,
 * comics and cartoons, plus single album, comic and cartoon lookups. The paged calls send page and
 * num as query values.
 */
package com.garveto.jinyong.v3.net.service;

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

public interface ListenLibService {
    //电子书列表
    @GET("ebooks")
    Observable<Response<BookStoreTo>> getEBookStore();

    //书店列表
    @GET("bookstore")
    Observable<Response<BookStoreTo>> getBookStore();

    //听音乐
    @GET("music/albums")
    Observable<Response<MusicAlbumsTo>> getMusicAlbums(@Query("page") int page, @Query("num") int num);

    //音乐详情
    @GET("music/albums/{album_id}")
    Observable<Response<AlbumsEntity>> getAlbumById(@Path("album_id") String id);


    //所有漫画
    @GET("comics")
    Observable<Response<ComicListTo>> getComics(@Query("page") int page, @Query("num") int num);


    //所有卡通
    @GET("cartoons")
    Observable<Response<CartoonsTo>> getCartoons(@Query("page") int page, @Query("num") int num);

    //卡通详情
    @GET("comics/{comic_id}")
    Observable<Response<ComicEntity>> getComicById(@Path("comic_id") String id);
    /**
     * Requests cartoons/{cartoon_id} and decodes a CartoonsEntity. The lookup just above targets
     * comics/{comic_id} and decodes a ComicEntity instead.
     */
    @GET("cartoons/{cartoon_id}")
    Observable<Response<CartoonsEntity>> getCartoonById(@Path("cartoon_id") String id);
}
