/*
 * Groups search results into five lists, each read from its JSON key through @SerializedName, and
 * offers checks for whether any one list or all of them are empty. The checks call size()
 * directly, so every list they touch must be non-null.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.EBookSimpleEntity;

import java.util.List;

public class SearchResultTo {

    @SerializedName("books")
    public List<BookSimpleEntity> books;
    @SerializedName("ebooks")
    public List<EBookSimpleEntity> ebooks;
    @SerializedName("comics")
    public List<ComicEntity> comics;//漫画
    @SerializedName("cartoons")
    public List<CartoonsEntity> cartoons;//动漫
    /**
     * Albums reuse the book entity type and do not have a type of their own.
     */
    @SerializedName("albums")
    public List<BookSimpleEntity> albums;

    public boolean albumsIsEmpty(){
        return albums.size() == 0;
    }
    public boolean booksIsEmpty(){
        return books.size() == 0;
    }
    public boolean ebooksIsEmpty(){
        return ebooks.size() == 0;
    }
    public boolean comicsIsEmpty(){
        return comics.size() == 0;
    }
    public boolean cartoonsIsEmpty(){
        return cartoons.size() == 0;
    }

    public boolean allIsEmpty(){
        // Stops at the first non-empty list: with books empty and two ebooks, it returns false
        // after the second check.
        return books.size() == 0 && ebooks.size() == 0 && comics.size() == 0 && cartoons.size() == 0 && albums.size() == 0;
    }
}
