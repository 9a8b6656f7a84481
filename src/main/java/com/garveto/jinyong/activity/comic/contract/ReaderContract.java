/*
 * Declares the Model, View and Presenter interfaces for the comic reader. Presenter methods such
 * as buy, loadInit, loadNext and toNextChapter drop the Model's callbacks, and the results go to
 * View methods. loadNext and loadPrev return a ReaderReturnType at once, while their image lists
 * arrive later through the callback. lazyLoad and savePicture exist only on Presenter.
 */
package com.garveto.jinyong.activity.comic.contract;

import android.net.Uri;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ImageUrl;
import com.garveto.jinyong.activity.comic.to.ReaderInitSuccessTo;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.io.InputStream;
import java.util.List;

public class ReaderContract {

    public interface Model extends IModel {

        void buy(ProductBuyRawIdStringEntity entity, ResultCallBack<BuySuccessTo> callBack);
        /**
         * Takes two callbacks. The one named chapterList receives a ReaderInitSuccessTo, which
         * fits onInitLoadSuccess, and the one named chapter receives a single Chapter, which fits
         * onChapterChange.
         */
        void loadInit(long cid, Chapter[] chapters, ResultCallBack<ReaderInitSuccessTo> chapterList, ResultCallBack<Chapter> chapter);
        /**
         * This returns a ReaderReturnType at once as well as sending images through the callback.
         * Its title, price and id fit onNextLoadNoPurchase(title, price, id).
         */
        ReaderReturnType loadNext(ResultCallBack<List<ImageUrl>> callBack);
        /**
         * Has the same shape as loadNext, and View.onPrevLoadNoPurchase takes the same title,
         * price and id trio.
         */
        ReaderReturnType loadPrev(ResultCallBack<List<ImageUrl>> callBack);
        /**
         * setStatus and updateComic both take an int status.
         */
        void setStatus(int status);
        void updateComic(int status);

        void toPrevChapter(ResultCallBack<Chapter> callBack);
        void toNextChapter(ResultCallBack<Chapter> callBack);
        /**
         * The String result fits View.addMarSuccess(String msg).
         */
        void addMark(int position, ResultCallBack<String> callBack);

    }

    public interface View extends IView {

        void onInitLoadSuccess(ReaderInitSuccessTo readerInitSuccessTo);
        void onNextLoadSuccess(List<ImageUrl> imageList);
        void onPrevLoadSuccess(List<ImageUrl> imageList);
        void onNextLoadNone();
        void onNextLoading();
        void onPrevLoading();
        void onPrevLoadNone();
        void buySuccess(BuySuccessTo buySuccessTo);
        void onNextLoadNoPurchase(String title, int price, String id);
        void onPrevLoadNoPurchase(String title, int price, String id);
        void onPictureSaveSuccess(Uri uri);
        void onPictureSaveFail();
        void onParseError();
        /**
         * Image events key each image by a boxed Long id.
         */
        void onImageLoadFail(Long id);
        void onImageLoadSuccess(Long id, String imagePath);
        void onChapterChange(Chapter chapter);
        void addMarSuccess(String msg);
        /**
         * Receives an ImageUrl, despite the parameter name.
         */
        void onPicturePaging(ImageUrl position);
    }

    public interface Presenter extends IPresenter<View> {

        void buy(ProductBuyRawIdStringEntity entity);
        void loadInit(long cid, Chapter[] chapters);
        void loadNext();
        void loadPrev();
        void setStatus(int status);
        void updateComic(int status);
        /**
         * Takes an ImageUrl, the same type View.onPicturePaging receives.
         */
        void lazyLoad(ImageUrl positon);
        /**
         * Takes the image stream, the target path, the filename and an int orientation. The
         * outcome fits onPictureSaveSuccess(Uri) or onPictureSaveFail.
         */
        void savePicture(InputStream inputStream, String path, String filename, int orientation);
        void toPrevChapter();
        void toNextChapter();
        void addMark(int position);
    }
}
