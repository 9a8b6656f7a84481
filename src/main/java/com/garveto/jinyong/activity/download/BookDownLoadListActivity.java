/*
 * Shows the section list of one downloaded book or music item in a SectionFragment, filling it
 * first from the locally saved details and then from the network. initData reads bookId, the title
 * and isMusic from the intent and creates the repository and fragment that onStart and getData
 * use, so it must run before them. Each RefreshBookDateEvent triggers getData, which fetches fresh
 * details, saves them locally and passes them to the fragment.
 */
package com.garveto.jinyong.activity.download;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.SectionFragment;
import com.garveto.jinyong.eventBusEvent.RefreshBookDateEvent;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.repository.BookDetailsRespository;

public class BookDownLoadListActivity extends BaseActivity {
    boolean isMusic = false;
    String bookId;
    String bookTitle;
    SectionFragment sectionFragment;
    BookDetailsRespository respository;
    BookDetailsTo bookDetail;

    @Override
    protected void onEvent(EventWrapper event) {
        if (event.getData() instanceof RefreshBookDateEvent){
            getData();
        }
    }
    /**
     * isMusic picks the music or the book details request. Both failure callbacks do nothing, so
     * the fragment keeps whatever it last showed.
     */
    private void getData() {
        if (isMusic){
            respository.getMusicDetails(bookId, new ResultCallBack<BookDetailsTo>() {
                @Override
                public void onSuccess(BookDetailsTo bookDetailsTo) {
                    // Saving before showBookDetails lets the next onStart show this copy without a
                    // request.
                    respository.saveBookDetail(context,bookDetailsTo);
                    sectionFragment.showBookDetails(bookDetailsTo);

                }

                @Override
                public void onFailure(Throwable throwable, Boolean isNetworkError) {

                }
            });
        }else {
            respository.getBookDetails(bookId, new ResultCallBack<BookDetailsTo>() {
                @Override
                public void onSuccess(BookDetailsTo bookDetailsTo) {
                    respository.saveBookDetail(context,bookDetailsTo);
                    sectionFragment.showBookDetails(bookDetailsTo);

                }

                @Override
                public void onFailure(Throwable throwable, Boolean isNetworkError) {

                }
            });
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        respository = new BookDetailsRespository(RetrofitFactory.getInstance(),getDisposables());
        bookId = getIntent().getStringExtra("bookId");
        bookTitle = getIntent().getStringExtra("booktitle");
        isMusic = getIntent().getBooleanExtra("isMusic",false);
        // The fragment gets bookId and isMusic from the same intent, so it and the requests here
        // refer to the same item.
        sectionFragment = SectionFragment.newInstanceWithMusic(bookId,false,isMusic);
        replaceFragment(sectionFragment,R.id.content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen shows the last saved details at once.
        // Nothing is shown here when no local copy exists for bookId.
        bookDetail = respository.getLocalBookDetail(context,bookId);
        if (bookDetail != null){
            sectionFragment.showBookDetails(bookDetail);
        }
    }

    @Override
    public void initListeners() {
        setTitleText(bookTitle);
        enableBackButton();

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_book_download_section_list;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }
}
