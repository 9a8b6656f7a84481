/*
 * Shows one book's details with a pull-to-refresh list of its sections, and sends the user either
 * to playback or to the product page. Each call to getData requests the book by bookId. The
 * callback parses the response into mData, rebuilds the two header rows, caches the raw JSON under
 * the book id and hands mData to the section adapter. The click handlers and the header binding
 * all read mData, so they rely on a load having finished first. The activity also registers as a
 * PlayManager listener so the section list can redraw when the player changes state.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.SectionAdapter;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.SectionEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.service.PlayService;
import com.garveto.jinyong.to.BookDetialTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.GsonUtil2;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.utils.RequestActivity;
import com.garveto.jinyong.utils.ToastUtil;
import com.garveto.jinyong.widget.DescriptorView;

public class BookDetailsDMActivity extends BaseActivity implements PlayManager.PlayerListener {


    private String tag = BookDetailsDMActivity.class.getSimpleName();

    @ViewInject(R.id.book_section_list)
    private PullToRefreshListView book_section_list;

    /**
     * Details header with cover, metadata and the buy button; it is inflated once and refilled on
     * every successful load.
     */
    private View mHeaderView;
    /**
     * Latest parsed response; it is replaced on each load and is null until the first one
     * succeeds.
     */
    private BookDetialTo mData;
    /**
     * -1 means neither the intent nor the saved state supplied an id; getData still sends whatever
     * value is here.
     */
    private int bookId;
    private SectionAdapter mAdapter;
    private DescriptorView mDescriptorView;

    @Override
    public void setTitleBar() {
        setTitleText(getIntent().getStringExtra("title"), R.color.font_0).showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }

    /**
     * Reloads the details every time the activity returns to the foreground, so the buy button and
     * section states follow changes made elsewhere, such as on the product page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showPlayButton(R.drawable.ic_running_org);
        getData();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        // Paired with removeListener in onDestroy; without that removal PlayManager would keep
        // calling back into a destroyed activity.
        PlayManager.getInstance().addListener(this);

        // -1 is the marker for a missing extra, and only in that case is the saved instance state
        // read.
        bookId = getIntent().getIntExtra("bookId", -1);
        LogUtil.e(tag, "bookId == " + bookId);
        if (bookId == -1 && savedInstanceState != null) {
            bookId = savedInstanceState.getInt("bookId");
        }

        mHeaderView = View.inflate(this, R.layout.book_detials_pager_header, null);
        // The descriptor block becomes the second header row, directly below mHeaderView.
        mDescriptorView = new DescriptorView(this, R.string.label_book_descriptors); //内容详情布局
        mDescriptorView.setPadding(0, 0, 0, 0);

        mAdapter = new SectionAdapter(this);
        book_section_list.getRefreshableView().setAdapter(mAdapter);
        book_section_list.setOnItemClickListener(new MyOnItemClickListener());
        book_section_list.setOnRefreshListener(new MyOnrefreshListener());

        getData();
    }

    private void getData() {
        // The result arrives asynchronously in the callback below, and each response rebuilds the
        // headers and the adapter data.
        HttpHelper.getBook(bookId, getBookDetailsCallback());
    }

    private HttpHelper.Callback getBookDetailsCallback() {
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int code, String body) {
                mData = new GsonUtil().parseJson(body, BookDetialTo.class);

                // Both headers are detached before being added back, so a reload does not stack
                // extra copies. They must be re-added in this order, details header then
                // descriptor, because the item click handler treats positions 1 and 2 as these two
                // rows.
                if (book_section_list.getRefreshableView().getHeaderViewsCount() > 1) {
                    book_section_list.getRefreshableView().removeHeaderView(mHeaderView);
                    book_section_list.getRefreshableView().removeHeaderView(mDescriptorView);
                }

                initHeaderView1(mHeaderView);

                mDescriptorView.setDetail(mData.getDescriptor());
                book_section_list.getRefreshableView().addHeaderView(mHeaderView);
                book_section_list.getRefreshableView().addHeaderView(mDescriptorView);

                //缓存书籍详情到本地
                if (SPUtils.getInstance(BookDetailsDMActivity.this).getString("" + mData.getId(), "null").equals("null")) {
                    LogUtil.e(tag, "添加书籍详情缓存");
                    SPUtils.getInstance(BookDetailsDMActivity.this).save("" + mData.getId(), body);
                } else {
                    LogUtil.e(tag, "更新");
                    SPUtils.getInstance(BookDetailsDMActivity.this).update("" + mData.getId(), body);
                }
                mAdapter.setDatas(mData);
            }

            @Override
            public void onFailure(int code, String body) {
                // A body that parses to a FailureRequest shows its message; when parsing yields
                // null, a generic network string is shown instead.
                FailureRequest request = new GsonUtil2().parseJson(body, FailureRequest.class);
                if (request != null) {
                    Toast.makeText(BookDetailsDMActivity.this, request.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BookDetailsDMActivity.this, R.string.net_go_out, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private class MyOnrefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
            getData();

            // Completion is posted after a fixed 1000 ms rather than on the response, so the
            // refresh indicator stops even if the request is still pending or has failed.
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                }
            }, 1000);
        }
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e(tag, "position ==== " + position);
            // Positions count the list's header rows: 1 and 2 are the two detail headers and are
            // ignored. Sections start at 3, so position 3 maps to getSections().get(0) and
            // position 5 to index 2.
            if (position == 1 || position == 2) {
                return;
            } else {
                SectionEntity section = mData.getSections().get(position - 3);
                // Free or already purchased sections open the player with the book id as a string,
                // the section id and 0. Any other section goes to the product page.
                if (section.isIs_free() || section.isHas_purchased()) {
                    int id1 = mData.getId();
                    ActivityRequest.goPlayActivityV3(mContext, String.valueOf(id1), section.getId(), 0);
                    mAdapter.notifyDataSetChanged();
                } else {
                    RequestActivity.goDMProduct(BookDetailsDMActivity.this);
                }
            }
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the buy button is handled; a purchased book gets a toast instead of the product
            // page.
            if (v.getId() == R.id.book_details_tv_buy) {
                 if (!mData.isHas_purchased()) {
                     RequestActivity.goDMProduct(BookDetailsDMActivity.this);
                } else {
                    ToastUtil.ToastShow(BookDetailsDMActivity.this, getString(R.string.has_buy));
                }
            }
        }
    }

    /**
     * 弹窗 提示购买套餐
     */
    public void showBuyDialog() {

        String mess = getString(R.string.dialog_buy_section_dm);
        AlertDialogUtil.showDialog(BookDetailsDMActivity.this, getString(R.string.prompt), mess, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestActivity.goDMProduct(BookDetailsDMActivity.this);
            }
        }, null);

    }

    private void initHeaderView1(View headerView) {
        ImageView cover = (ImageView) headerView.findViewById(R.id.book_cover_image);
        ImageView ivPlay = (ImageView) headerView.findViewById(R.id.iv_play);
        TextView bookTitle = (TextView) headerView.findViewById(R.id.book_title);
        TextView bookDialcet = (TextView) headerView.findViewById(R.id.book_language);
        TextView bookRecorder = (TextView) headerView.findViewById(R.id.book_broadcast);
        TextView bookAuthor = (TextView) headerView.findViewById(R.id.book_author);
        TextView bookTcount = (TextView) headerView.findViewById(R.id.book_order);
        TextView bookSize = (TextView) headerView.findViewById(R.id.book_size);
        TextView bookPrice = (TextView) headerView.findViewById(R.id.book_price);
        TextView bookFullPrice = (TextView) headerView.findViewById(R.id.book_pre_size);

        LinearLayout llPprice = (LinearLayout) headerView.findViewById(R.id.ll_pprice);
        LinearLayout llBuy = (LinearLayout) headerView.findViewById(R.id.ll_buy);

        Button mBtnBuy = (Button) headerView.findViewById(R.id.book_details_tv_buy);
        // The button label follows the purchase flag, but the listener is attached either way and
        // decides again on click.
        if (mData.isHas_purchased()) {
            mBtnBuy.setText(getString(R.string.has_buy));
        } else {
            mBtnBuy.setText(getString(R.string.buys));
        }
        mBtnBuy.setOnClickListener(new MyOnClickListener());


        // In this layout the play icon and the price row are always hidden and the buy row is
        // always shown.
        ivPlay.setVisibility(View.GONE);
        llPprice.setVisibility(View.GONE);
        llBuy.setVisibility(View.VISIBLE);

        ImageLoaderUtils.display(this, cover, mData.getCover());
        bookTitle.setText(mData.getTitle());
        bookDialcet.setText(mData.getDialect().getName());
        bookRecorder.setText(mData.getRecorder());
        bookAuthor.setText(mData.getAuthor());
        bookTcount.setText("" + mData.getCount_of_sections());
        bookSize.setText("" + StringHelper.format2MiB(mData.getTotal_file_size()));
        bookPrice.setText("" + mData.getPrice());
        // label_price is a format string that takes the full price, which is drawn struck through
        // next to the current price.
        bookFullPrice.setText(String.format(this.getString(R.string.label_price), mData.getFull_price()));
        bookFullPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_book_details_dm;
    }

    @Override
    protected void onDestroy() {
        PlayManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPlayerStateChanged(int state) {
        // Only player state 4 triggers a redraw of the section list. Every other state and all the
        // remaining PlayerListener callbacks below do nothing.
        if (state == 4) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgress(int position, int duration) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onPurchaseRequired() {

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
}
