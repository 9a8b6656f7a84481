/*
 * Shows one book's sections for download and playback. It first fills the list from a JSON copy of
 * the book cached in SPUtils under the book id, then refreshes it through HttpHelper.getBook. A
 * successful reply rewrites that cache and the adapter data, while a failed one falls back to the
 * cache. Tapping a section plays it if it is free or bought, or else offers a purchase;
 * long-pressing a section with a finished download offers to remove it. The activity registers
 * with the PlayManager singleton in initialize, unregisters in onDestroy, and redraws rows when
 * the player reports state 4.
 */
package com.garveto.jinyong.activity.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.SectionAdapter4;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.SectionEntity;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.service.PlayService;
import com.garveto.jinyong.to.BookDetialTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.RequestActivity;
import com.lzy.okhttpserver.download.DownloadManager;
import download.db.DownloadInfo;

public class DownloadBookSectionDetailsActivity extends BaseActivity implements PlayManager.PlayerListener {
    /**
     * Stays null until the cache or the network supplies a book. The click and long-press handlers
     * index its section list, so it must be set before rows are tapped.
     */
    private BookDetialTo bookDetialTo;

    /**
     * Replaced in initialize by the "booktitle" extra, which is null if the intent lacks it.
     * setTitleBar runs only after that replacement.
     */
    private String bookTitle = "下载";
    private static final String TAG = "DownloadBookSectionDetailsActivity";

    @Override
    public void setTitleBar() {
        setTitleText(bookTitle, R.color.font_0).showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_download_details2;
    }

    @ViewInject(R.id.section_listview)
    private PullToRefreshListView section_listview;

    private SectionAdapter4 mSectionAdapter;

    private DownloadManager downloadManager;
    private int bookId;
    int sectionPosition;
    /**
     * Points at this activity; the purchase callback uses it for toasts, strings and broadcasts.
     */
    private Context context = this;

    /**
     * Action of the broadcast sent when a purchase is confirmed and again when the buy request
     * succeeds or fails.
     */
    public static String REFRESH_DATA = "com.garveto.jinyong.REFRESH_DATA";

    @Override
    protected void onDestroy() {
        // Unregisters from the PlayManager singleton before teardown, matching the addListener
        // call in initialize, so the player no longer calls back into this activity.
        PlayManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        PlayManager.getInstance().addListener(this);
        downloadManager = DownloadManager.getInstance(this);
        bookId = getIntent().getIntExtra("bookId", 0);
        bookTitle = getIntent().getStringExtra("booktitle");
        mSectionAdapter = new SectionAdapter4();
        section_listview.setAdapter(mSectionAdapter);
        // SPUtils returns the string "null" when nothing is stored under the key, which is the
        // book id as text (book 12 uses key "12"), so the literal text "null" means no cache.
        String informationFromCache = SPUtils.getInstance(this).getString(bookId + "", "null");
        if (!informationFromCache.equals("null")) {
            bookDetialTo = new GsonUtil().parseJson(informationFromCache, BookDetialTo.class);
            // Shows the cached copy at once so the list is not empty while the network request is
            // pending.
            mSectionAdapter.setDatas(this, bookDetialTo.getSections(), bookDetialTo.getId(), bookDetialTo.getCover(), bookDetialTo.getTitle(), bookDetialTo.getTotal_file_size(), application);
        }
        // Its callback replaces the cached data shown above and rewrites the cache.
        HttpHelper.getBook(bookId, getBookDetailsCallback());
        section_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //添加刷新回调
        section_listview.setOnRefreshListener(getRefreshListner());
        //长按删除离线的章节
        section_listview.getRefreshableView().setOnItemLongClickListener(getRemovelistner());
        //listview 单击事件

        section_listview.setOnItemClickListener(new MyOnItemClickListener());
        setTitleBar();
    }

    private PullToRefreshBase.OnRefreshListener<ListView> getRefreshListner() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Hides the refresh spinner after a fixed 2000 ms, whether or not the request has
                // finished.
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

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one because list positions run one ahead of section indexes, so the first
            // section row arrives as position 1 and maps to section 0.
            SectionEntity sectionEntity = bookDetialTo.getSections().get(position - 1);
            if (sectionEntity.isIs_free() || sectionEntity.isHas_purchased()) {

                // Takes the id from the loaded book rather than the intent, and shadows the field
                // of the same name.
                int bookId = bookDetialTo.getId();

                ActivityRequest.goPlayActivityV3(mContext, String.valueOf(bookId), sectionEntity.getId(), 0);
                // Redraws the rows after playback starts so the adapter can reflect the new state.
                mSectionAdapter.notifyDataSetChanged();
            } else {
                showBuyDialog(sectionEntity);
            }
        }
    }

    public void showBuyDialog(final SectionEntity section) {
        // Outside the DM flavor, a confirmation dialog with the price is shown; the DM flavor
        // opens its product screen instead.
        if (!FlavorUtil.isDM()) {
            String text = String.format(getString(R.string.dialog_buy_section), section.getPrice());
            AlertDialogUtil.showDialog(this,
                    getString(R.string.prompt),
                    text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Broadcasts before the login check, so confirming sends REFRESH_DATA
                            // even when the user is not logged in.
                            sendBroadcast(new Intent().setAction(REFRESH_DATA));
                            // With no token, no purchase request is made and a login prompt is
                            // shown instead.
                            if (MyApplication.getToken() == null) {
                                showLoginAlert();
                            } else {
                                HttpHelper.buy2("section", section.getId(), getBuyRequestCallBack());
                            }
                        }
                    }, null);
        } else {
            RequestActivity.goDMProduct(this);
        }
    }

    public HttpHelper.Callback getBuyRequestCallBack() {

        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                //购买成功的时候
                Toast.makeText(context, context.getString(R.string.label_buy_success), Toast.LENGTH_SHORT).show();
                context.sendBroadcast(new Intent().setAction(REFRESH_DATA));
                // Refetches the book so the adapter receives updated purchase flags for the bought
                // section.
                HttpHelper.getBook(bookId, getBookDetailsCallback());
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Treats the error body as JSON carrying a message, and shows that message to the
                // user.
                FailureRequest failureRequest = new GsonUtil().parseJson(error, FailureRequest.class);
                Toast.makeText(context, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
                context.sendBroadcast(new Intent().setAction(REFRESH_DATA));
            }
        };
    }

    public AdapterView.OnItemLongClickListener getRemovelistner() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same one-row offset as the click handler.
                String sectionid = bookDetialTo.getSections().get(position - 1).getId();
                // Looks up a finished download record for the section; null means nothing is
                // downloaded, so no dialog appears.
                final DownloadInfo sectionFinshInfo2 = DownloadInfoHelper.getSectionFinshInfo(DownloadBookSectionDetailsActivity.this, sectionid);
                if (null != sectionFinshInfo2) {
                    AlertDialogUtil.showDialog(DownloadBookSectionDetailsActivity.this, getString(R.string.label_delete), getString(R.string.dialog_confirm_delete_section), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (null != sectionFinshInfo2) {
                                // Removes the download by the URL stored in its record, then
                                // redraws so the row loses its downloaded state.
                                downloadManager.removeBookTask(sectionFinshInfo2.getUrl());
                                mSectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }, null);
                }
                // Returns true so the long press is consumed and does not also trigger the item
                // click.
                return true;
            }
        };
    }

    private HttpHelper.Callback getBookDetailsCallback() {
        return new HttpHelper.Callback() {

            @Override
            public void onSuccess(int statusCode, String responseBody) {
                bookDetialTo = new GsonUtil().parseJson(responseBody, BookDetialTo.class);
                String localBook = SPUtils.getInstance(DownloadBookSectionDetailsActivity.this).getString(bookId + "", "null");
                // Uses save when no entry exists and update when one does. The check reads the key
                // from the intent's book id, but the write uses the id in the response.
                if (localBook.equals("null")) {
                    SPUtils.getInstance(DownloadBookSectionDetailsActivity.this).save(bookDetialTo.getId() + "", responseBody);
                } else {
                    SPUtils.getInstance(DownloadBookSectionDetailsActivity.this).update(bookDetialTo.getId() + "", responseBody);
                }
                bookDetialTo = new GsonUtil().parseJson(responseBody, BookDetialTo.class);
                // Hands the adapter the sections plus the book-level fields it needs: id, cover,
                // title and total file size.
                mSectionAdapter.setDatas(DownloadBookSectionDetailsActivity.this, bookDetialTo.getSections(), bookDetialTo.getId(), bookDetialTo.getCover(), bookDetialTo.getTitle(), bookDetialTo.getTotal_file_size(), application);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // On failure the screen keeps or restores the cached copy; with no cache, the list
                // is left as it was.
                String informationFromCache = SPUtils.getInstance(DownloadBookSectionDetailsActivity.this).getString(bookId + "", "null");
                if (!informationFromCache.equals("null")) {
                    bookDetialTo = new GsonUtil().parseJson(informationFromCache, BookDetialTo.class);
                    mSectionAdapter.setDatas(DownloadBookSectionDetailsActivity.this, bookDetialTo.getSections(), bookDetialTo.getId(), bookDetialTo.getCover(), bookDetialTo.getTitle(), bookDetialTo.getTotal_file_size(), application);
                }
            }
        };
    }

    /**
     * This and the following player callbacks are left empty; only onPlayerStateChanged affects
     * this screen.
     */
    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onStopTimeTick(int remain) {

    }

    @Override
    public void onStopTimeReached() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPurchaseRequired() {

    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onProgress(int playTime, int duration) {

    }

    @Override
    public void onPlayerStateChanged(int state) {
        // Only state 4 redraws the rows; every other state is ignored.
        if (state == 4) {
            mSectionAdapter.notifyDataSetChanged();
        }
    }
}
