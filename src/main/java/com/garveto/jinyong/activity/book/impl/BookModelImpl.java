/*
 * The model for the book details screen; it forwards each call unchanged to a BookRepository built
 * from the base model's API client and disposables. It adds no logic of its own, so repository
 * results reach the caller's ResultCallback as they are.
 */
package com.garveto.jinyong.activity.book.impl;

import android.content.Context;

import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;

import contract.BookDetailsContract;

public class BookModelImpl extends BaseModel implements BookDetailsContract.BookModel {

    BookRepository repository;

    public BookModelImpl() {
        super();
        // Created in the constructor so every method can use it. Because it shares the base
        // model's disposables, its requests are tied to the lifetime of that model.
        repository = new BookRepository(apiClient, getDisposables());
    }


    @Override
    public void saveBook(Context context, BookDetailsTo bookDetailsTo) {
        repository.cacheBookDetails(context, bookDetailsTo);
    }

    @Override
    public void loadAlbumDetails(String bookId, ResultCallback<BookDetailsTo> callback) {
        // Maps to getAlbumDetails, whereas requestBookDetails maps to getBookInfo: two different
        // repository calls.
        repository.getAlbumDetails(bookId, callback);
    }

    @Override
    public void requestBookDetails(String bookId, ResultCallback<BookDetailsTo> callback) {
        repository.getBookInfo(bookId, callback);
    }

    @Override
    public BookDetailsTo readCachedBookDetails(Context context, String bookId) {
        return repository.getCachedBookDetails(context, bookId);
    }

    @Override
    public void buySection(BuyRawEntity buy, ResultCallback<BuySuccessTo> callback) {
        repository.buyBook(buy, callback);
    }

}
