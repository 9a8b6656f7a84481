/*
 * Declares the view, presenter and model roles for book details. The presenter takes requests from
 * the view and forwards them to the model with a ResultCallBack. Results come back to the view
 * through the View callbacks.
 */
package com.garveto.jinyong.activity.book.contract;

import android.content.Context;

import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class BookDetailsContract {

    public interface View extends IView {

        void getBookDetailsSuccess(BookDetailsTo bookDetailsTo);

        void getBookDetailsFailure(Throwable throwable, Boolean isNetError);

        void buySuccess(BuySuccessTo buyTo);

        void buyFailure(Throwable throwable, Boolean isNetError);
    }

    public interface Presenter extends IPresenter<View> {

        void getBookDetails(String bookId);

        /**
         * In BookDetailsPresenterImpl, music details arrive through the same getBookDetailsSuccess
         * and getBookDetailsFailure calls as book details.
         */
        void getMusicDetails(String bookId);

        void saveBookDetail(Context context,BookDetailsTo bookDetailsTo);

        void buy(BuyRawEntity buyRawEntity);
    }

    public interface Model extends IModel {

        /**
         * Unlike getBookDetails, this returns the locally stored detail directly instead of
         * through a callback.
         */
        BookDetailsTo getBookDetail(Context context,String bookId);

        void getBookDetails(String bookId, ResultCallBack<BookDetailsTo> resultCallBack);

        void getMusicDetails(String bookId, ResultCallBack<BookDetailsTo> resultCallBack);

        void saveBookDetail(Context context,BookDetailsTo bookDetailsTo);

        void buy(BuyRawEntity buyRawEntity, ResultCallBack<BuySuccessTo> resultCallBack);
    }
}
