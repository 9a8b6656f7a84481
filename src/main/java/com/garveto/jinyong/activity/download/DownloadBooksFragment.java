/*
 * Lists downloaded books or, when isMusic is set, downloaded music, built from the local download
 * database rather than the network. getDownLoad reads every saved book row, keeps those with at
 * least one finished section of the chosen kind, and turns each into a DownloadBookShow with
 * counts and sizes for the adapter. Pull-to-refresh reruns the same query, and tapping a row opens
 * BookDownLoadListActivity for that book.
 */
package com.garveto.jinyong.activity.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.DownloadBookAdapter;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.lzy.okhttpserver.download.dao.DownloadBook;
import com.lzy.okhttpserver.download.dao.DownloadBookDao;
import com.lzy.okhttpserver.download.dao.DownloadInfo;
import com.lzy.okhttpserver.download.dao.DownloadInfoDao;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载 书籍和音乐 Fragment
 */

public class DownloadBooksFragment extends BaseFragment {
    @Bind(R.id.download_listview)
    ListView download_listview;
    @Bind(R.id.smart_reflesh)
    SmartRefreshLayout smart_reflesh;
    @Bind(R.id.rl_empty)
    RelativeLayout rl_empty;

    /**
     * Chosen per fragment through newInstance and read back in initialize. It decides both which
     * finished sections are counted and the isMusic extra passed on a tap.
     */
    boolean isMusic = false;

    private DownloadBookDao downloadBookDao;
    private DownloadInfoDao downloadInfoDao;
    private DownloadBookAdapter adapter;
    List<DownloadBookShow> downloads;

    public static DownloadBooksFragment newInstance(boolean isMusic) {
        DownloadBooksFragment fragment = new DownloadBooksFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMusic",isMusic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        initialize();

    }

    public void initialize() {
        isMusic = getArguments().getBoolean("isMusic",false);
        downloads = new ArrayList<>();
        downloadBookDao = new DownloadBookDao(getActivity());
        downloadInfoDao = new DownloadInfoDao(getActivity());

        adapter = new DownloadBookAdapter(getActivity());
        download_listview.setAdapter(adapter);
        // Long press is handled by the adapter's delete listener, which receives this fragment's
        // disposables.
        download_listview.setOnItemLongClickListener(adapter.getDeleteListener(getDisposables()));
        smart_reflesh.setEnableLoadMore(false);
        smart_reflesh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner closes after a fixed 1000 ms. The null check covers the view
                // having been unbound before the delayed run.
                smart_reflesh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (smart_reflesh != null){
                            smart_reflesh.finishRefresh();
                        }
                    }
                }, 1000);
                getDownLoad();
            }
        });
        getDownLoad();
    }
    @OnItemClick(R.id.download_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes downloads, the list last handed to the adapter, so the row tapped and
        // the book opened match.
        DownloadBookShow show = downloads.get(position);
        Intent intent = new Intent(getActivity(),BookDownLoadListActivity.class);
        intent.putExtra("bookId",show.bookId);
        // Extra names match what BookDownLoadListActivity reads: bookId, booktitle and isMusic.
        intent.putExtra("booktitle",show.volumeTitle);
        intent.putExtra("isMusic",isMusic);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void getDownLoad() {
        // Rebuilt from scratch on each call, so refreshing never duplicates rows.
        downloads.clear();
        List<DownloadBook> bookVolume = downloadBookDao.queryForAll();
        if (bookVolume !=null && bookVolume.size() > 0){
            for (DownloadBook downloadBook : bookVolume) {
                List<DownloadInfo> downloadInfos = null;
                if (isMusic){
                    downloadInfos = downloadInfoDao.queryDownloadFinshedMusicSectionByUId(downloadBook.getBookUid());
                }else{
                    downloadInfos = downloadInfoDao.queryDownloadFinshedBookSectionByBookUid(downloadBook.getBookUid());
                }

                // Books without a finished section of the chosen kind get no row. For a book with
                // three finished sections of 10, 20 and 30 bytes, downloadCount is 3 and
                // downloadFileSize is 60, while totalFileSize and sectionCount come from the book
                // row itself.
                if (downloadInfos != null && downloadInfos.size() > 0){
                    DownloadBookShow show = new DownloadBookShow();
                    long countFileSize = 0;
                    for (DownloadInfo downloadInfo : downloadInfos) {
                        countFileSize += downloadInfo.getDownloadLength();
                    }

                    show.bookId = downloadBook.getBookUid();
                    show.downloadCount = downloadInfos.size();
                    show.totalFileSize = downloadBook.getTotalfilesize();
                    show.volumeTitle = downloadBook.getBookTitle();
                    show.coverImage = downloadBook.getBookCover();
                    show.sectionCount = downloadBook.getCountofsections();
                    show.downloadFileSize = countFileSize;
                    // downloadStatus is fixed at 2 for every row built here.
                    show.downloadStatus = 2;
                    downloads.add(show);
                }
            }
        }
        // With no rows, the empty layout replaces the refresh layout; otherwise the adapter gets
        // the rebuilt list.
        if (downloads.size() == 0){
            rl_empty.setVisibility(View.VISIBLE);
            smart_reflesh.setVisibility(View.GONE);
        }else{
            rl_empty.setVisibility(View.GONE);
            smart_reflesh.setVisibility(View.VISIBLE);
            adapter.setDatas(downloads);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }
}
