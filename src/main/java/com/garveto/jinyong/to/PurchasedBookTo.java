/*
 * Extends BaseV3Entity with the purchased_books list. The private field keeps its snake_case name,
 * so Gson's default mapping binds it to the purchased_books key.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.BookSimpleEntity;

import java.util.List;

public class PurchasedBookTo extends BaseV3Entity {

    private List<BookSimpleEntity> purchased_books;

    public List<BookSimpleEntity> getPurchased_books() {
        return purchased_books;
    }

    public void setPurchased_books(List<BookSimpleEntity> purchased_books) {
        this.purchased_books = purchased_books;
    }
}
