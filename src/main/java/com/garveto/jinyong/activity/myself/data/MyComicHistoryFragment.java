/*
 * Shows the comic reading history in a pull-to-refresh list driven by a BookshelfPresenter. Every
 * reload (pull, resume, or a cleared flag) calls loadComicHistory, and the answer arrives in
 * showComicHistory, which refills in place the same list the adapter was built with. Tapping a row
 * records the reading position through updateTask, fetches the comic's chapters and starts the
 * reader. Long-pressing asks for confirmation and clears the comic's flag, after which
 * onFlagCleared reloads the whole list. The mark and removal callbacks of the shared contract do
 * nothing here.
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
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.AbstractComicReaderActivity;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.activity.myself.data.impl.BookshelfPresenter;
import com.garveto.jinyong.adapter.ComicHistoryAdapter;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import contract.ComicMarkContract;

public class MyComicHistoryFragment extends BaseMVPFragment<ComicMarkContract.ComicMarkView, ComicMarkContract.ComicMarkPresenter>
        implements ComicMarkContract.ComicMarkView {
    /**
     * The refresh spinner started by pulling is ended in showComicHistory once the presenter
     * answers.
     */
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * This is the adapter's backing list, so row positions from the click listeners index straight
     * into it; it is created once in initViews and only ever cleared and refilled.
     */
    public List<ComicBookItem> historyList;
    ComicHistoryAdapter adapter ;

    /**
     * The result comes back through showComicHistory. This runs on pull-to-refresh, after a delete and
     * on every resume.
     */
    private void reloadHistory() {
        getPresenter().loadComicHistory();
    }

    private void initRefresh() {
        // loadComicHistory takes no page argument and returns the whole history, so only
        // pull-to-refresh is offered.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadHistory();
            }
        });
    }

    public static MyComicHistoryFragment newInstance() {
        MyComicHistoryFragment fragment = new MyComicHistoryFragment();
        return fragment;
    }

    /**
     * updateTask runs first and its returned task id is handed to the reader. If getChapters gives
     * null or an empty list, no reader opens, but the position has already been recorded.
     */
    private void openReader(String page, int pageNumber, long id, String title, String cover, String desc, String cid) {
        long taskId = getPresenter().updateTask(page, id, pageNumber);
        List<Chapter> data = getPresenter().getChapters(id);
        if (data != null && data.size() > 0) {
            // Falls back to mode 0 when the preference was never stored.
            int mode = MyApplication.getComicManager().getInt("pref_reader_mode", 0) ;
            startActivity(AbstractComicReaderActivity.buildIntent(
                    activity, taskId, data, cid, title, cover, desc, mode));
        }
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
        // The list must exist before the adapter is built, because the adapter is handed this same
        // instance and showComicHistory fills it in place.
        historyList = new ArrayList<>();
        adapter = new ComicHistoryAdapter(activity, R.layout.view_hostory,historyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Inflated without a parent; the adapter shows it in place of rows while historyList is
        // empty.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.recycleview_empty,null);
        TextView tv = emptyView.findViewById(R.id.tv);
        tv.setText(getString(R.string.tv_empty_read));
        adapter.setEmptyView(emptyView);

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DialogUtils.showConfirmAlert(activity, activity.getString(R.string.prompt)
                        , activity.getString(R.string.confirm_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position is the one captured at long-press time.
                                // onFlagCleared then reloads the list, so indexes are rebuilt
                                // after each delete.
                                getPresenter().clearComicFlag(historyList.get(position).getId());
                            }
                        }, null);
                // Returning true marks the long-press as handled, so it is not also treated as a
                // tap that would open the reader.
                return true;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Reading from historyList is valid because the adapter displays this exact list.
                ComicBookItem comicBookItem = historyList.get(position);
                openReader(
                        comicBookItem.getPage(),
                        comicBookItem.getPageNumber(),
                        comicBookItem.getId(),
                        comicBookItem.getTitle(),
                        comicBookItem.getCover(),
                        comicBookItem.getDesc(),
                        comicBookItem.getCid());
            }
        });
    }

    @Override
    public void showComicHistory(List<ComicBookItem> data) {
        // Clearing and refilling instead of assigning a new list keeps the adapter pointed at the
        // instance it holds; a fresh assignment would leave the screen showing stale data.
        historyList.clear();
        historyList.addAll(data);
        adapter.notifyDataSetChanged();
        // Also called for resume- and delete-triggered loads, not only after a pull.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showMarks(List<ComicMark> data) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onFlagCleared(long id) {
       // The cleared id is not used; the full history is fetched again so positions match the new
       // contents.
       reloadHistory();
    }

    @Override
    public void onMarksDeleted(List<Long> rowIds) {

    }

    @Override
    public void onComicRemoved(String message) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes pages read in the reader show up on return without a
        // manual pull.
        reloadHistory();
    }

    @Override
    protected ComicMarkContract.ComicMarkPresenter createPresenter() {
        return new BookshelfPresenter();
    }

    @Override
    protected ComicMarkContract.ComicMarkView createView() {
        // The fragment is its own view, so presenter callbacks land in the methods above.
        return this;
    }
}
