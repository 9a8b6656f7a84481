/*
 * Shows the details of one audiobook in a two-page pager and lets the user listen to a sample,
 * share, comment on and buy it. The book id comes from the intent, or from saved state if the
 * intent lacks it. The details JSON is parsed into a BookDetialTo and kept as the only element of
 * mData, which the pager adapter renders; a links request follows, and the adapter is only
 * notified when that request finishes. The radio group and the view pager update each other, and
 * the selected page index is stored in a static field. The activity registers with PlayManager in
 * initialize and unregisters in onDestroy.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.BookCommentAdapter2;
import com.garveto.jinyong.adapter.BookDetailsPagerAdapter;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.TmallLinksTo;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.service.PlayService;
import com.garveto.jinyong.to.BookDetialTo;
import com.garveto.jinyong.to.CommentListTo;
import com.garveto.jinyong.to.HistoryTo;
import com.garveto.jinyong.utils.Action;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.CommentSoftUtils;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.GsonUtil2;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.widget.DescriptorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书馆详情界面
 */
public class BookDetailsActivity extends BaseActivity implements PlayManager.PlayerListener {

    /**
     * These fields are expected to be filled by xUtils view injection before initialize runs,
     * because initialize dereferences them directly; the null initializers are replaced then.
     */
    @ViewInject(R.id.book_details_group)
    private RadioGroup book_details_group = null;
    @ViewInject(R.id.book_details_viewpager)
    private ViewPager book_details_viewpager = null;
    /**
     * Shown while the first page is selected and set to GONE on the second page by
     * MyOnCheckedChangeListener.
     */
    @ViewInject(R.id.fl_menu)
    private FrameLayout fl_menu = null;
    @ViewInject(R.id.book_details_rl_bottom_menu)
    private RelativeLayout book_details_rl_bottom_menu = null;
    @ViewInject(R.id.book_details_tv_audition)
    private TextView book_details_tv_audition = null;
    @ViewInject(R.id.book_details_tv_buy)
    private TextView book_details_tv_buy = null;
    @ViewInject(R.id.book_details_share)
    private ImageView book_details_share = null;
    /**
     * Passed to the pager adapter together with the input field, and hidden again by
     * CommentSoftUtils when a comment is posted.
     */
    @ViewInject(R.id.ll_comment)
    private LinearLayout book_details_ll_comment = null;
    @ViewInject(R.id.et_comment)
    private EditText book_details_et_comment = null;
    @ViewInject(R.id.btn_commit)
    private TextView book_details_btn_commit = null;
    /**
     * Receives mData by reference, so changes to the list appear only after notifyDataSetChanged.
     */
    private BookDetailsPagerAdapter pagerAdapter;
    /**
     * Shown at the start of initialize and dismissed by either outcome of the details request, or
     * in onDestroy.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Is -1 when the intent has no "bookId" extra; onSaveInstanceState writes it so initialize can
     * restore it.
     */
    private int bookId; // 书籍id
    /**
     * Holds at most one entry, because the details callback clears the list before adding; every
     * click branch reads get(0).
     */
    private List<BookDetialTo> mData; // 详情数据
    /**
     * Static, so its value is shared by every instance of this activity; it starts at 0 and
     * changes only in onPageSelected.
     */
    private static int position; // 当前页面
    private View bookDetailsView;
    private DescriptorView descriptorView;
    /**
     * Log tag used with LogUtil for cache and play-state messages.
     */
    private String tag = BookDetailsActivity.class.getSimpleName();

    @Override
    public void setTitleBar() {
        setTitleText(getIntent().getStringExtra("title"), R.color.font_0)
                .showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // 注册播放状态更新监听器
        PlayManager.getInstance().addListener(this);
        mProgressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mProgressDialog.setTitle(R.string.dialog_title);
        mProgressDialog.setMessage(getString(R.string.dialog_loading));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        bookId = getIntent().getIntExtra("bookId", -1);
        Log.e("TAG", "bookId == " + bookId);
        // Example: if the intent has no extra (bookId is -1) and the saved state holds 42, bookId
        // becomes 42. If neither source has it, bookId stays -1 and is still sent to getBook.
        if (bookId == -1 && savedInstanceState != null) {
            bookId = savedInstanceState.getInt("bookId");
        }

        mData = new ArrayList<>();
        pagerAdapter = new BookDetailsPagerAdapter(this, mData, book_details_ll_comment,
                book_details_et_comment, application);
        book_details_viewpager.setAdapter(pagerAdapter);
        getData();

        // The first button is checked before the listener is attached, so this initial check does
        // not run MyOnCheckedChangeListener.
        book_details_group.check(R.id.book_details_group_btn1); // 初始化在主页
        book_details_group.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        book_details_viewpager.addOnPageChangeListener(new MyOnPageChangeListener());
        // The commit button is wired here, but audition, share and buy are wired only after
        // details arrive, since their branches read mData.get(0).
        book_details_btn_commit.setOnClickListener(clickListener);
        pagerAdapter.setOnDetailsRefreshListener(new MyOnDetailsRefreshListener());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_listen_library_details;
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The comment adapter's static flag is reset before every details request, whether it
        // comes from the first load, a refresh, or after a comment or purchase.
        BookCommentAdapter2.isFirst = true;
        HttpHelper.getBook(bookId, getBookDetailsCallback());
    }

    /**
     * 获取链接
     */
    private void getLinks() {
        // Called only from the details success callback, so mData already holds the entry the
        // links are attached to.
        HttpHelper.getBookLinks(bookId, getBookLinksCallback());
    }


    /**
     * 听书界面请求的回调
     *
     * @return Callback
     */
    private HttpHelper.Callback getBookDetailsCallback() {
        return new HttpHelper.Callback() {

            @Override
            public void onSuccess(int statusCode, String body) {
                if (null != mProgressDialog && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                BookDetialTo bookDetailEntity = new GsonUtil().parseJson(body, BookDetialTo.class);
                // A purchased book gets a disabled "已购" button. Otherwise the buy listener is
                // attached; the enabled state is not reset in that branch.
                if (bookDetailEntity.isHas_purchased()) {
                    book_details_tv_buy.setText("已购");
                    book_details_tv_buy.setEnabled(false);
                } else {
                    book_details_tv_buy.setText("购买");
                    book_details_tv_buy.setOnClickListener(clickListener);
                }
                // Clearing first keeps exactly one element, so a reload replaces the old details
                // instead of appending to them.
                mData.clear();
                mData.add(bookDetailEntity);
                book_details_tv_audition.setOnClickListener(clickListener);
                book_details_share.setOnClickListener(clickListener);
                /** 判断是否书籍详情缓存存在 */
                if (SPUtils.getInstance(BookDetailsActivity.this).getString("" +
                        bookDetailEntity.getId(), "null").equals("null")) {
                    LogUtil.e(tag, "添加书籍详情缓存");
                    SPUtils.getInstance(BookDetailsActivity.this).save("" +
                            bookDetailEntity.getId(), body);
                } else {
                    LogUtil.e(tag, "更新");
                    SPUtils.getInstance(BookDetailsActivity.this).update("" +
                            bookDetailEntity.getId(), body);
                }

                // The adapter is not notified here; new details reach the screen only when one of
                // the links callbacks runs.
                getLinks(); // 获取链接
            }

            public void onFailure(int statusCode, String body) {
                if (null != mProgressDialog && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                // Failures are parsed with GsonUtil2. A body that does not parse gives the generic
                // network message; otherwise the server's msg is shown.
                FailureRequest failureRequest = new GsonUtil2().parseJson(body, FailureRequest.class);
                if (failureRequest == null)
                    Toast.makeText(BookDetailsActivity.this, R.string.net_go_out, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(BookDetailsActivity.this, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();

            }
        };
    }

    /**
     * 获取链接的回调
     *
     * @return Callback
     */
    private HttpHelper.Callback getBookLinksCallback() {
        return new HttpHelper.Callback() {

            @Override
            public void onSuccess(int statusCode, String body) {
                TmallLinksTo links = new GsonUtil().parseJson(body, TmallLinksTo.class);
                // Links are copied only when details exist and the list is non-empty; otherwise
                // any links already on the entry are kept.
                if (mData.size() > 0 && links.getLinks().size() > 0) {
                    mData.get(0).setLinks(links.getLinks());
                }
                pagerAdapter.notifyDataSetChanged();
            }

            // The adapter is notified even when the links request fails, so the loaded details are
            // still displayed.
            public void onFailure(int statusCode, String body) {
                pagerAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * 播放历史的回调
     *
     * @return Callback
     */
    private HttpHelper.Callback getHistoryCallBack(final Intent intent) {
        // On success the given intent is always started, with the section action, number and
        // offset added only when the history parses. On failure it only shows a toast and the
        // intent is not started.
        return new HttpHelper.Callback() {

            @Override
            public void onSuccess(int statusCode, String body) {
                HistoryTo historyDataEntity = new GsonUtil().parseJson(body, HistoryTo.class);
                if (historyDataEntity != null) {
                    Log.e("TAG", "播放历史");
                    String action = Action.getAction(BookDetailsActivity.this, historyDataEntity.getSection().getId());
                    intent.putExtra("action", action);
                    intent.putExtra("position", historyDataEntity.getSection().getNumber());
                    intent.putExtra("offset", historyDataEntity.getOffset());
                }
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, String body) {

                FailureRequest failureRequest = new GsonUtil().parseJson(body, FailureRequest.class);
                Toast.makeText(BookDetailsActivity.this, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 提交书籍评论
     *
     * @param commentString 评论
     */
    private void reportBookComment(String commentString) {

        // Only the exact empty string is rejected; a comment of just spaces, such as "  ", is
        // still sent.
        if ("".equals(commentString)) {
            Toast.makeText(BookDetailsActivity.this, R.string.dialog_message_talk_space, Toast.LENGTH_SHORT).show();
        } else {
            // Posting requires a login. The comment row is hidden before the request is sent.
            if (MyApplication.checkLogin(this)) {
                try {
                    CommentSoftUtils.hideCommentView(BookDetailsActivity.this, book_details_ll_comment,
                            book_details_et_comment);
                    HttpHelper.addBookComment(bookId, commentString, getReportRequestCallBack());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 提交评论的回调
     *
     * @return 回调
     */
    private HttpHelper.Callback getReportRequestCallBack() {
        return new HttpHelper.Callback() {

            @Override
            public void onSuccess(int statusCode, String body) {
                // After a successful post the row is hidden, a success toast is shown and the
                // details are reloaded to pick up the new comment.
                CommentSoftUtils.hideCommentView(BookDetailsActivity.this, book_details_ll_comment,
                        book_details_et_comment);
                Toast.makeText(BookDetailsActivity.this, R.string.label_comment_success, Toast.LENGTH_SHORT).show();
                // 刷新数据
                refresh();
            }

            public void onFailure(int statusCode, String body) {

                FailureRequest failureRequest = new GsonUtil().parseJson(body, FailureRequest.class);

                Toast.makeText(BookDetailsActivity.this, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * A background thread waits 500 ms, sets the adapter's static ISREFRESH flag and then reloads
     * the details through a fresh refresh listener, which calls getData.
     */
    private void refresh() {
        new Thread() {
            public void run() {
                try {
                    sleep(500);
                    BookDetailsPagerAdapter.ISREFRESH = true;
                    new MyOnDetailsRefreshListener().RefreshList1();
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Handles clicks for the audition, share, commit and buy views by comparing view ids.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.book_details_tv_audition: // 试听、收听
                    // Starts the player on the first section, passing the book id as a string. A
                    // book with no sections only gets a toast.
                    if (mData.get(0).getSections().size() != 0) {
                        ActivityRequest.goPlayActivityV3(mContext, String.valueOf(mData.get(0).getId()),
                                mData.get(0).getSections().get(0).getId(), 0);
                    } else {
                        Toast.makeText(BookDetailsActivity.this, R.string.no_section,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.book_details_share:// 分享
                    // This instance is only used to get the class for the explicit intent; tag 1
                    // and the book fields are passed as extras.
                    MoreActivity moreDialog = new MoreActivity(BookDetailsActivity.this);
                    Intent intent = new Intent(BookDetailsActivity.this, moreDialog.getClass());
                    intent.putExtra("tag", 1);
                    intent.putExtra("bookId", mData.get(0).getId());

                    // Picks the section to share. Example: with sections [paid, free] it uses the
                    // second id; with [free, paid] or a single [free] it uses the first id; with
                    // none, or none free, it uses 0.
                    int sectionCount = mData.get(0).getSections().size();
                    if (sectionCount > 1 && mData.get(0).getSections().get(1).is_free()) {
                        intent.putExtra("sectionId", mData.get(0).getSections().get(1).getId());
                    } else if (sectionCount > 0 && mData.get(0).getSections().get(0).is_free()) {
                        intent.putExtra("sectionId", mData.get(0).getSections().get(0).getId());
                    } else {
                        intent.putExtra("sectionId", 0);
                    }

                    // The key "massage" carries the book title and must match what the receiving
                    // activity reads.
                    intent.putExtra("massage", mData.get(0).getTitle());
                    intent.putExtra("imagePath", mData.get(0).getCover());
                    startActivity(intent);
                    break;
                case R.id.btn_commit:// 评论
                    String comment = book_details_et_comment.getText().toString();
                    reportBookComment(comment);
                    break;
                case R.id.book_details_tv_buy: // 购买
                    // Requires a login, then shows the price in a confirmation dialog; only the
                    // positive button sends the buy request, and the negative button has no
                    // listener.
                    if (MyApplication.checkLogin(BookDetailsActivity.this)) {
                        String price = mData.get(0).getPrice() + "";
                        String content = BookDetailsActivity.this.getString(
                                R.string.dialog_buy_book, price);
                        AlertDialogUtil.showDialog(BookDetailsActivity.this, "购买", content,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        HttpHelper.buy2("book", bookId, getBuyRequestCallBack());
                                    }
                                }, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 立即购买的回调
     *
     * @return Callback
     */
    private HttpHelper.Callback getBuyRequestCallBack() {
        return new HttpHelper.Callback() {

            @Override
            public void onSuccess(int statusCode, String body) {

                Toast.makeText(BookDetailsActivity.this, R.string.label_buy_success, Toast.LENGTH_SHORT).show();
                // Marks the button as purchased and disables it, then refresh reloads the details
                // so has_purchased is read again.
                TextView buyTextView = (TextView) findViewById(R.id.book_details_tv_buy);
                buyTextView.setText(R.string.label_purchased);
                buyTextView.setEnabled(false);
                refresh();
            }

            public void onFailure(int statusCode, String body) {

                FailureRequest failureRequest = new GsonUtil().parseJson(body, FailureRequest.class);

                Toast.makeText(BookDetailsActivity.this, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 设置初始按钮样式
        showPlayButton(R.drawable.ic_running_org);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bookId", bookId);
    }

    // ***************************************** 播放控制 *********************************************** //
    @Override
    public void onRefresh() {
    }

    @Override
    public void onProgress(int progress, int duration) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onStopTimeTick(int seconds) {
    }

    @Override
    public void onStopTimeReached() {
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
    public void onPurchaseRequired() {
    }

    /**
     * Static accessor for the last selected page index, 0 until a page is selected.
     */
    public static int getCurrentPagerIdx() {
        return position;
    }

    /**
     * Moves the pager to match the checked button. The second page also hides the soft keyboard
     * and the bottom menu.
     */
    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.book_details_group_btn1) {
                fl_menu.setVisibility(View.VISIBLE);
                book_details_viewpager.setCurrentItem(0);
            } else if (checkedId == R.id.book_details_group_btn2) {
                // 隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(group.getWindowToken(), 0);
                fl_menu.setVisibility(View.GONE);
                book_details_viewpager.setCurrentItem(1);
            }
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Checking the matching button runs MyOnCheckedChangeListener, so swiping also updates the
         * menu visibility and the keyboard, not just the button state.
         */
        @Override
        public void onPageSelected(int pageIndex) {
            if (pageIndex == 0) {
                book_details_group.check(R.id.book_details_group_btn1);
            } else if (pageIndex == 1) {
                book_details_group.check(R.id.book_details_group_btn2);
            }
            position = pageIndex;
        }
    }

    /**
     * 下拉刷新
     */
    private class MyOnDetailsRefreshListener implements BookDetailsPagerAdapter.OnDetailsRefreshListener {

        @Override
        public void RefreshList1() {
            getData(); // 执行刷新
        }

        /***
         * 加载更多，当前数据为评论数据
         */
        @Override
        public void LoadMore1(BookCommentAdapter2.ViewHolder holder,
                              PullToRefreshExpandableListView book_detials_pager_pull_listview) {
            BookCommentAdapter2.isFirst = true;
            getCommentData(holder, book_detials_pager_pull_listview);
        }

        @Override
        public void RefreshList2() {
            getData();
        }
    }

    /**
     * 听书馆 获取更多评论数据
     */
    private void getCommentData(final BookCommentAdapter2.ViewHolder holder,
                                final PullToRefreshExpandableListView book_detials_pager_pull_listview) {
        // The created_at of the last loaded comment is used as the paging cursor. Example: with 10
        // comments, lastIndex is 9 and the 10th comment's time is sent. With no comments, only a
        // toast is shown.
        int lastIndex = mData.get(0).getComments().size() - 1;
        if (lastIndex >= 0) {
            String created_at = mData.get(0).getComments().get(lastIndex).getCreated_at();
            HttpHelper.getBookcommentsByT(bookId, getMoreCommentsRequestCallBack(holder,
                    book_detials_pager_pull_listview), created_at);
        } else {
            Toast.makeText(BookDetailsActivity.this, R.string.finish_comment, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 听书详情界面获取加载更多评论数据的回调
     *
     * @return Callback
     */
    private HttpHelper.Callback getMoreCommentsRequestCallBack(final BookCommentAdapter2.ViewHolder holder,
                                                               final PullToRefreshExpandableListView book_detials_pager_pull_listview) {
        return new HttpHelper.Callback() {

            @Override
            public void onSuccess(int statusCode, String body) {
                // New comments are appended to the shared entry. Every group from 0 to the new
                // size minus 1 is expanded, and the adapter is then notified. An empty page shows
                // the end-of-comments toast.
                CommentListTo commentsEntityList = new GsonUtil().parseJson(body, CommentListTo.class);
                if (commentsEntityList.getComments().size() > 0) {
                    mData.get(0).getComments().addAll(commentsEntityList.getComments());
                    for (int i = 0; i < mData.get(0).getComments().size(); i++) {
                        book_detials_pager_pull_listview.getRefreshableView().expandGroup(i);
                    }
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(BookDetailsActivity.this, R.string.finish_comment, Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(int statusCode, String body) {

                FailureRequest failureRequest = new GsonUtil().parseJson(body, FailureRequest.class);
                Toast.makeText(BookDetailsActivity.this, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
            }
        };
    }


    /**
     * Removes the listener added in initialize and dismisses the dialog if it is still showing,
     * before calling the superclass.
     */
    @Override
    protected void onDestroy() {
        PlayManager.getInstance().removeListener(this);
        if (null != mProgressDialog && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Only play state 4 makes the adapter refresh its sections; the current section id is logged
     * first. Other states are ignored.
     */
    @Override
    public void onPlayerStateChanged(int playState) {
        if (playState == 4) {
            LogUtil.e(tag, "onStateChanged == " + PlayManager.getInstance().getSectionId());
            pagerAdapter.refreshSection();
        }
    }
}
