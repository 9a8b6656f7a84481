/*
 * Defines the contract between the play screen's view, presenter and model for book or music
 * details, purchase, bookmarks and danmu. Each presenter request has a model method with the same
 * inputs plus a ResultCallBack, and each callback result type matches a parameter of a View
 * success method. Failures go to the matching View method with the Throwable and a flag for
 * network exceptions.
 */
package com.garveto.jinyong.activity.play.contract;

import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.rawentity.AddDanmuRawEntity;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.DanMuTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class PlayContract {

    public interface View extends IView {
        void getBookDetailsSuccess(BookDetailsTo bookDetailsTo);

        /**
         * The boxed Boolean lets an implementation receive null as well as true or false.
         */
        void getBookDetailsFailure(Throwable throwable,Boolean isNetException);

        void buySuccess(BuySuccessTo buySuccessTo);

        void buyFailure(Throwable throwable,Boolean isNetException);

        void addMarkSuccess(AddMarkSuccessEntity successEntity);

        void addMarkFailure(Throwable throwable,Boolean isNetException);

        void getDanmuSuccess(DanMuTo danMuTo);

        void getDanmuFailure(Throwable throwable,Boolean isNetException);

        void addDanmuSuccess(CommentEntity commentEntity);

        void addDanmuFailure(Throwable throwable,Boolean isNetException);
    }

    public interface Presenter extends IPresenter<View> {
        void getBookDetails(String bookId);

        /**
         * The view has no music-specific callback; the model returns the same BookDetailsTo type
         * as getBookDetails.
         */
        void getMusicDetails(String bookId);

        void buy(BuyRawEntity buyRawEntity);

        void addMark(SimpleBookmarkRawEntity addMarkRawEntity);

        /**
         * sort goes to the model unchanged; its allowed values are not defined here.
         */
        void getDanmu(String bookId,int sort);

        void addDanmu(AddDanmuRawEntity danmuRawEntity);
    }
    /**
     * Model methods return nothing and report only through the callback, so a result can arrive
     * after the call returns.
     */
    public interface Model extends IModel {
        void getBookDetails(String bookId, ResultCallBack<BookDetailsTo> resultCallBack);

        void getMusicDetails(String bookId, ResultCallBack<BookDetailsTo> resultCallBack);

        void buy(BuyRawEntity buyRawEntity, ResultCallBack<BuySuccessTo> resultCallBack);

        void addMark(SimpleBookmarkRawEntity addMarkRawEntity, ResultCallBack<AddMarkSuccessEntity> resultCallBack);

        void getDanmu(String bookId,int sort, ResultCallBack<DanMuTo> resultCallBack);

        void addDanmu(AddDanmuRawEntity danmuRawEntity, ResultCallBack<CommentEntity> resultCallBack);
    }
}
