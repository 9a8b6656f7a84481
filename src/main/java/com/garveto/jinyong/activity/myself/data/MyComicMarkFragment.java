/*
 * Lists the user's comic bookmarks in a pull-to-refresh list, using the same BookshelfPresenter
 * and contract as the history screen. Pulling, resuming and the two removal callbacks all call
 * loadAllMarks, whose result arrives in showMarks and refills in place the list the adapter holds.
 * Tapping a row opens the comic's marks through Navigator using the row's comic id. Long-pressing
 * confirms and then removes every mark for that comic, after which onFlagCleared or onComicRemoved
 * reloads the list. The history and per-mark deletion callbacks are empty here.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.activity.myself.data.impl.BookshelfPresenter;
import com.garveto.jinyong.adapter.MyComicMarkAdapter;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import contract.ComicMarkContract;

public class MyComicMarkFragment extends BaseMVPFragment<ComicMarkContract.ComicMarkView, ComicMarkContract.ComicMarkPresenter>
        implements ComicMarkContract.ComicMarkView {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * Shared with the adapter; positions from both click listeners index into it, so it must only
     * be changed in place.
     */
    public List<ComicMark> markList;
    MyComicMarkAdapter adapter ;

    /**
     * loadAllMarks answers through showMarks.
     */
    private void reloadMarks() {
        getPresenter().loadAllMarks();
    }

    private void initRefresh() {
        // All marks come back in one loadAllMarks call, so there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadMarks();
            }
        });
    }

    public static MyComicMarkFragment newInstance() {
        MyComicMarkFragment fragment = new MyComicMarkFragment();
        // An empty argument bundle is attached; nothing is read from it in this class.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_reflesh);
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reflesh_recycleview;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

        initRefresh();

        markList = new ArrayList<>();
        // Built after markList exists so the adapter renders the same instance that showMarks
        // fills.
        adapter = new MyComicMarkAdapter(activity, R.layout.item_book_mark,markList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        View emptyView = LayoutInflater.from(activity).inflate(R.layout.recycleview_empty,null);
        TextView tv = emptyView.findViewById(R.id.tv);
        tv.setText(getString(R.string.tv_empty_bookmark));
        // Shown by the adapter whenever markList is empty, with the bookmark-specific message.
        adapter.setEmptyView(emptyView);

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DialogUtils.showConfirmAlert(activity, activity.getString(R.string.prompt)
                        , activity.getString(R.string.confirm_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete is keyed by comic id, not by the mark itself. The
                                // list refreshes through onFlagCleared.
                                getPresenter().removeMarksByComicId(markList.get(position).getComicId());
                            }
                        }, null);
                // Consumes the long-press so the tap handler that opens the comic does not also
                // run.
                return true;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The comic id, not the mark, is passed, so the opened screen is chosen per comic.
                Navigator.openComicMarkById(activity, markList.get(position).getComicId());
            }
        });
    }

    @Override
    public void showComicHistory(List<ComicBookItem> data) {

    }

    @Override
    public void showMarks(List<ComicMark> data) {
        // Clear then addAll keeps the adapter's reference valid; the spinner is stopped once the
        // data is in.
        markList.clear();
        markList.addAll(data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    @Override
    public void hideLoading() {

    }


    @Override
    public void onFlagCleared(long id) {
        // The whole list is fetched again rather than dropping rows locally, so positions stay in
        // step with stored marks.
        reloadMarks();
    }

    @Override
    public void onMarksDeleted(List<Long> rowIds) {

    }

    @Override
    public void onComicRemoved(String message) {
        // The message argument is not shown; the callback only triggers a reload.
        reloadMarks();
    }

    @Override
    protected ComicMarkContract.ComicMarkPresenter createPresenter() {
        return new BookshelfPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks added while reading appear when the user comes back, without a manual pull.
        reloadMarks();
    }

    @Override
    protected ComicMarkContract.ComicMarkView createView() {
        return this;
    }
}
