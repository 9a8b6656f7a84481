/*
 * Holds one item with a slot for each product kind (book, event, comic, cartoon, bundle, ebook)
 * plus a url string. No field has @SerializedName, so under Gson's default naming each binds to a
 * key spelled like the field. The accessors only get and set, so any mix of slots may be null or
 * filled at the same time.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BooksBaseEntity;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.entity.EventEntity;

public class HomeProductTo {

    private BooksBaseEntity book;
    private EventEntity event;
    private ComicEntity comic;
    private CartoonsEntity cartoon;
    /**
     * BookSimpleBundleEntity has no import, so Java resolves it from this same package.
     */
    private BookSimpleBundleEntity bundle;
    private EBookSimpleEntity ebook;
    private String url;

    public BooksBaseEntity getBook() {
        return book;
    }

    public void setBook(BooksBaseEntity book) {
        this.book = book;
    }

    public EventEntity getEvent() {
        return event;
    }

    public void setEvent(EventEntity event) {
        this.event = event;
    }

    public ComicEntity getComic() {
        return comic;
    }

    public void setComic(ComicEntity comic) {
        this.comic = comic;
    }

    public CartoonsEntity getCartoon() {
        return cartoon;
    }

    public void setCartoon(CartoonsEntity cartoon) {
        this.cartoon = cartoon;
    }

    public BookSimpleBundleEntity getBundle() {
        return bundle;
    }

    public void setBundle(BookSimpleBundleEntity bundle) {
        this.bundle = bundle;
    }

    public EBookSimpleEntity getEbook() {
        return ebook;
    }

    public void setEbook(EBookSimpleEntity ebook) {
        this.ebook = ebook;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
