/*
 * Lists the sections of one downloaded book, whose id and title come from the launching intent.
 * The list is first filled from the JSON cached in SPUtils under the book id, and then
 * HttpHelper.getBook fetches fresh details. On success the callback rewrites the cache and the
 * adapter; on failure it falls back to the cache. bookDetials2 is the shared state that taps, long
 * presses and the position callback index into. Tapping a free or bought section opens
 * PlayerActivity4, tapping an unbought paid one starts the buy flow, and long pressing a finished
 * section removes its download task.
 */
package com.garveto.jinyong.activity.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.listenlibrary.PlayerActivity4;
import com.garveto.jinyong.adapter.SectionAdapter4;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.SectionEntity;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.service.PlayerService;
import com.garveto.jinyong.to.BookDetialTo;
import com.garveto.jinyong.utils.Action;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.RequestActivity;
import download.db.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;

/**
 * 下载详情列表界面
 */
public class DownloadDetailsActivity2 extends BaseActivity {
    private static final String TAG = DownloadDetailsActivity2.class.getSimpleName();
    /**
     * Broadcast action sent when a purchase is confirmed, and again when the purchase request
     * succeeds or fails.
     */
    public static String REFRESH_DATA = "com.garveto.jinyong.REFRESH_DATA";
    private Context context = this;
    private SectionAdapter4 mSectionAdapter;
    /**
     * Read from PlayerService once, when the activity object is created, and passed to the adapter
     * on each reload as the current section.
     */
    int sectionPosition = PlayerService.currentPosition;
    @ViewInject(R.id.section_listview)
    private PullToRefreshListView section_listview;
    private int bookId;
    private  BookDetialTo bookDetials2;
    /**
     * Default title, replaced in initialize by the intent's "booktitle" extra.
     */
    private String bookTitle ="下载";
    private DownloadManager downloadManager;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_download_details2;
    }

    @Override
    public void setTitleBar() {
        setTitleText(bookTitle, R.color.font_0).showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        downloadManager = DownloadManager.getInstance(this);
        // Is 0 when the intent has no "bookId"; both the cache lookup and the request use this
        // value.
        bookId = getIntent().getIntExtra("bookId", 0);
        bookTitle = getIntent().getStringExtra("booktitle");
        mSectionAdapter = new SectionAdapter4();
        section_listview.setAdapter(mSectionAdapter);

        //首先从本地获取数据
        String bookStr2= SPUtils.getInstance(this).getString(""+bookId,"null");
        if (!bookStr2.equals("null")){
            Log.e("bookStr2初始化", bookStr2);
            bookDetials2 = new GsonUtil().parseJson(bookStr2, BookDetialTo.class);
            mSectionAdapter.setDatas(this,bookDetials2.getSections(), bookDetials2.getId(), sectionPosition, bookDetials2.getCover(), bookDetials2.getTitle(), bookDetials2.getTotal_file_size(),application);
        }

        //再执行网络请求更新数据
          HttpHelper.getBook(bookId, getBookDetailsCallback());

        section_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //刷新监听
        section_listview.setOnRefreshListener(getRefreshListner());
        // Long presses and taps both read bookDetials2 by position, so the cache or a request must
        // have filled it first.
        section_listview.getRefreshableView().setOnItemLongClickListener(getRemovelistner());
        section_listview.setOnItemClickListener(new MyOnItemClickListener());

        /**
         * 接口到PlayActivity,来监听下一集切换的位置
         */
        PlayerActivity4 playerActivity4 = new PlayerActivity4();
        playerActivity4.setOnSectionPositionChanged(new MyOnsectionPositionChanged());
        // Runs after bookTitle has been read from the intent, so the title bar shows the book's
        // title.
        setTitleBar();
    }



    private PullToRefreshBase.OnRefreshListener<ListView> getRefreshListner() {

        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The spinner is closed after a fixed 2000 ms; the reload result arrives
                // separately through getBookDetailsCallback.
                section_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        section_listview.onRefreshComplete();
                    }
                }, 2000);

                HttpHelper.getBook(bookId, getBookDetailsCallback());

            }
        };

    }

    public  void showBuyDialog(final SectionEntity section){
        // Outside the DM flavor the user confirms a prompt filled in with the section price; in
        // the DM flavor the tap goes to RequestActivity.goDMProduct instead.
        if (!FlavorUtil.isDM()) {
            String message = String.format(getString(R.string.dialog_buy_section), section.getPrice());
            AlertDialogUtil.showDialog(this, getString(R.string.prompt), message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // REFRESH_DATA is broadcast as soon as the user confirms and before
                            // the login check, so listeners receive it even when no purchase is
                            // sent.
                            sendBroadcast(new Intent().setAction(REFRESH_DATA));
                            // A null token means no login, so the user is asked to log in and no
                            // buy request is made.
                            if(MyApplication.getToken()==null){
                                showLoginAlert();
                            }else {
                                HttpHelper.buy2("section", section.getId(), getBuyRequestCallBack());
                            }
                        }
                    }, null);
        } else {
            RequestActivity.goDMProduct(this);
        }
    }
    public HttpHelper.Callback getBuyRequestCallBack(){
        // Both outcomes broadcast REFRESH_DATA and show a toast.
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String result) {

                Toast.makeText(context, context.getString(R.string.label_buy_success), Toast.LENGTH_SHORT).show();
                context.sendBroadcast(new Intent().setAction(REFRESH_DATA));
                //成功购买后，再次请求一遍，刷新未购买前数据
                HttpHelper.getBook(bookId, getBookDetailsCallback());
            }
            @Override
            public void onFailure(int statusCode, String result) {

                // The failure body is parsed as FailureRequest JSON, and its message is shown as
                // the toast.
                FailureRequest failureRequest = new GsonUtil().parseJson(result, FailureRequest.class);
                Toast.makeText(context, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
                context.sendBroadcast(new Intent().setAction(REFRESH_DATA));
            }
        };
    }

    /**
     * 长按删除已下载的章节
     */
    public AdapterView.OnItemLongClickListener getRemovelistner() {

        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Uses the same header offset as item clicks: position 1 is the first section.
                final int sectionId = bookDetials2.getSections().get(position - 1).getId();
                // Non-null only when the section has a finished download; long presses on other
                // sections show no dialog.
                final DownloadInfo downloadInfo = DownloadInfoHelper.getSectionFinshInfo(DownloadDetailsActivity2.this, sectionId);
                if (downloadInfo != null) {
                    AlertDialogUtil.showDialog(DownloadDetailsActivity2.this, getString(R.string.label_delete), getString(R.string.dialog_confirm_delete_section), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (downloadInfo != null) {
                                // The task is removed by its URL, and the adapter then redraws its
                                // rows.
                                downloadManager.removeTask(downloadInfo.getUrl());
                                mSectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }, null);
                }
                // Every long press returns true and is consumed, even when no dialog appears.
                return true;
            }
        };
    }

    private HttpHelper.Callback getBookDetailsCallback() {
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String result) {
                bookDetials2 = new GsonUtil().parseJson(result, BookDetialTo.class);
                // Creates the cache entry on the first success and updates it afterwards. The
                // write is keyed by the id inside the response, while reads use the intent's
                // bookId.
                if (SPUtils.getInstance(DownloadDetailsActivity2.this).getString(""+bookId, "null").equals("null")){
                    SPUtils.getInstance(DownloadDetailsActivity2.this).save(""+bookDetials2.getId(),result);
                }else {
                    SPUtils.getInstance(DownloadDetailsActivity2.this).update(""+bookDetials2.getId(),result);
                }
                bookDetials2 = new GsonUtil().parseJson(result, BookDetialTo.class);
                mSectionAdapter.setDatas(DownloadDetailsActivity2.this,bookDetials2.getSections(), bookDetials2.getId(), sectionPosition, bookDetials2.getCover(), bookDetials2.getTitle(), bookDetials2.getTotal_file_size(),application);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                // On failure the cached copy, if any, is shown; with no cache the list keeps
                // whatever it already had.
                String bookStr2= SPUtils.getInstance(DownloadDetailsActivity2.this).getString(""+bookId,"null");
                if (!bookStr2.equals("null")){
                      bookDetials2 = new GsonUtil().parseJson(bookStr2, BookDetialTo.class);
                    mSectionAdapter.setDatas(DownloadDetailsActivity2.this, bookDetials2.getSections(), bookDetials2.getId(), sectionPosition, bookDetials2.getCover(), bookDetials2.getTitle(), bookDetials2.getTotal_file_size(),application);
                }
            }
        };
    }


    private class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            Log.e("TAG", "position == " + position);


            // Sections are indexed by position - 1 because of the list's header row.
            SectionEntity section = bookDetials2.getSections().get(position - 1);
            Log.e("TAG", "section getTitle= " + section.getTitle());
            Log.e("TAG", "section getId= " + section.getId());

            // The cover path comes from DBHelper by the intent's book id, not from the fetched
            // details.
            String bookcover = DBHelper.getBookImagePath(DownloadDetailsActivity2.this, String.valueOf(bookId));

            // A section needs buying only when it is neither free nor already purchased.
            if (!section.isIs_free() && !section.isHas_purchased()) {
                showBuyDialog(section);
            } else {
                // Shadows the field with the id from the fetched details, which is the id
                // PlayerActivity4 receives.
                int bookId = bookDetials2.getId();
                Intent intent = new Intent(context, PlayerActivity4.class);
                String action = Action.getAction(context, section.getId());
                intent.putExtra("action", action);
                intent.putExtra("position", position - 1);
                intent.putExtra("offset", 0);
                intent.putExtra("bookid", bookId);
                intent.putExtra("book_icon", bookcover);
                intent.putExtra("book_title", bookDetials2.getTitle());
                intent.putExtra("book_totle_size", bookDetials2.getTotal_file_size());
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing PlayerActivity4 in this task to the
                // front, closing the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // Static highlight position shared with SectionAdapter4, set so the tapped row
                // shows as current right away.
                SectionAdapter4.mSectionPosition = position - 1;
                mSectionAdapter.notifyDataSetChanged();
            }
        }
    }

    public class MyOnsectionPositionChanged implements PlayerActivity4.OnSectionPositionChanged {
        @Override
        public void sectionPositionChanged(int position, int bookId) {
            Log.e(TAG, "bookId === "+bookId);
            Log.e(TAG, "mData.get(0).getId() === "+bookDetials2.getId());

            // Ignores position changes for other books, so only the book on screen moves its
            // highlight.
            if (bookId == bookDetials2.getId()) {
                Log.e(TAG, "位置改变============================");
                SectionAdapter4.mSectionPosition = position;
                mSectionAdapter.notifyDataSetChanged();
            }
        }
    }

}
