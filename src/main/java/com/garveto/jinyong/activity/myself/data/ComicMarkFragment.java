/*
 * Lists comic bookmarks, either for one comic when a comic id is in the arguments or for all
 * comics otherwise. The presenter loads them and hands them back through showMarks, which refills
 * the list the adapter shares. Resuming, pulling to refresh, deleting a mark and clearing a flag
 * each trigger a fresh load. A long press asks for confirmation and deletes that mark. A tap
 * records a reading task and opens the comic reader at the mark's chapter.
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
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.myself.data.impl.BookshelfPresenter;
import com.garveto.jinyong.adapter.ComicMarkAdapter;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import contract.ComicMarkContract;

import java.util.ArrayList;
import java.util.List;

public class ComicMarkFragment extends BaseMVPFragment<ComicMarkContract.ComicMarkView, ComicMarkContract.ComicMarkPresenter>
        implements ComicMarkContract.ComicMarkView {
    RecyclerView recyclerView;
    ComicMarkAdapter adapter;
    SmartRefreshLayout refreshLayout;

    /**
     * Null means all marks are listed; read from the arguments in initViews.
     */
    String comicId;
    /**
     * Same list instance the adapter holds, so positions from click callbacks index it directly.
     */
    public List<ComicMark> marks;

    private void loadMarks() {
        if (comicId == null) {
            getPresenter().loadAllMarks();
        } else {
            getPresenter().loadMarksByComicId(comicId);
        }

    }

    private void initRefresh() {
        // Load-more is off; each load replaces the whole list in showMarks.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMarks();
            }
        });
    }

    /**
     * Leaves the comic key out, so getString returns null and the fragment lists all marks.
     */
    public static ComicMarkFragment newInstance() {
        ComicMarkFragment fragment = new ComicMarkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static ComicMarkFragment newInstance(String comicId) {
        ComicMarkFragment fragment = new ComicMarkFragment();
        Bundle args = new Bundle();
        // Stored as a CharSequence, but the value is a String, so getString in initViews reads it
        // back.
        args.putCharSequence("comic", comicId);
        fragment.setArguments(args);
        return fragment;
    }

    private void openReader(int mode, String bookCode, long chapterId, String chapterNo,
                            String name, String chapterName, String imgPath) {
        // The record id returned by this update is what the reader receives.
        long recordId = getPresenter().updateTask(bookCode, chapterId, mode);
        List<Chapter> chapters = getPresenter().getChapters(chapterId);
        // The reader starts only with a non-empty chapter list; otherwise the tap has no visible
        // effect.
        if (chapters != null && chapters.size() > 0) {
            //从保存的数据里带入阅读页面的阅读模式
            int readerMode = MyApplication.getComicManager().getInt(
                    "pref_reader_mode", 0);
            // Reader mode comes from the stored preference, 0 when it was never saved.
            startActivity(AbstractComicReaderActivity.buildIntent(activity, recordId, chapters,
                    chapterNo, name, chapterName, imgPath, readerMode));
        }
    }

    @Override
    public void bindViews(View contentView) {
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.smart_reflesh);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reflesh_recycleview;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        this.comicId = getArguments().getString("comic");
        initRefresh();
        marks = new ArrayList<>();
        adapter = new ComicMarkAdapter(activity, R.layout.item_comic_mark, marks);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

        // Inflated without a parent; the adapter shows it while marks is empty.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.recycleview_empty, null);
        TextView tv = emptyView.findViewById(R.id.tv);
        tv.setText(getString(R.string.tv_empty_bookmark));
        adapter.setEmptyView(emptyView);
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DialogUtils.showConfirmAlert(activity, activity.getString(R.string.prompt),
                        activity.getString(R.string.confirm_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<Long> marksToDelete = new ArrayList<>();
                                // Uses the position captured at the long press; the delete request
                                // carries just that one id.
                                marksToDelete.add(marks.get(position).getId());
                                getPresenter().deleteMarks(marksToDelete);
                            }
                        }, null);
                // Returning true consumes the long press, so no tap is delivered after it.
                return true;
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ComicMark mark = marks.get(position);
                openReader(mark.getMode(), mark.getBookCode(), mark.getChapterId(), mark.getChapterNo(),
                        mark.getName(), mark.getChapterName(), mark.getImgPath());
            }
        });
    }

    @Override
    public void showComicHistory(List<ComicBookItem> items) {

    }

    @Override
    public void showMarks(List<ComicMark> marks) {
        // Cleared and refilled in place rather than reassigned, so the adapter and both click
        // handlers keep pointing at the same list.
        this.marks.clear();
        this.marks.addAll(marks);
        adapter.notifyDataSetChanged();
        // Also runs after loads started from onResume or a delete, when no refresh is in progress.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after initViews.
        loadMarks();
    }

    @Override
    protected ComicMarkContract.ComicMarkPresenter createPresenter() {
        return new BookshelfPresenter();
    }

    @Override
    protected ComicMarkContract.ComicMarkView createView() {
        return this;
    }

    /**
     * After a delete, the list is fetched again instead of removing the ids locally.
     */
    @Override
    public void onMarksDeleted(List<Long> ids) {
        loadMarks();
    }

    @Override
    public void onComicRemoved(String errorMsg) {

    }

    @Override
    public void onFlagCleared(long markId) {
        loadMarks();
    }
}
