/*
 * Implements the book details model by passing every call unchanged to one BookDetailsRespository.
 * That repository is built from BaseModel's netData and composite subscription.
 */
package com.garveto.jinyong.activity.book.impl;

import android.content.Context;

import com.garveto.jinyong.activity.book.contract.BookDetailsContract;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.BookDetailsRespository;

public class BookDetailsModelImpl extends BaseModel implements BookDetailsContract.Model {

    /**
     * Field initializers run after BaseModel's constructor finishes, so netData and
     * getCompositeSubscription() are read only after whatever setup that constructor performs.
     */
    BookDetailsRespository mBookDetailsRespository=new BookDetailsRespository(netData,getCompositeSubscription());

    public BookDetailsModelImpl() {

    }

    @Override
    public void getBookDetails(String bookId, ResultCallBack<BookDetailsTo> resultCallBack) {
        mBookDetailsRespository.getBookDetails(bookId, resultCallBack);
    }

    @Override
    public void getMusicDetails(String bookId, ResultCallBack<BookDetailsTo> resultCallBack) {
        mBookDetailsRespository.getMusicDetails(bookId, resultCallBack);
    }

    @Override
    public void buy(BuyRawEntity buyRawEntity, ResultCallBack<BuySuccessTo> resultCallBack) {
        mBookDetailsRespository.buy(buyRawEntity, resultCallBack);
    }

    @Override
    public BookDetailsTo getBookDetail(Context context, String bookId) {
        // The value comes straight from the repository's getLocalBookDetail with no callback, so
        // the caller blocks until that lookup returns.
        return mBookDetailsRespository.getLocalBookDetail(context,bookId);
    }

    @Override
    public void saveBookDetail(Context context, BookDetailsTo bookDetailsTo) {
        mBookDetailsRespository.saveBookDetail(context, bookDetailsTo);
    }
}
