/*
 * Shows downloaded audiobooks one row per book, built from the okhttpserver download database.
 * getDownLoad reads every DownloadInfo row, keeps those in the FINISH state, groups them by book
 * id into Download2 rows and gives that list to the adapter, switching between the list and an
 * empty view. downloads and downloadInfos are shared state: the adapter draws downloads, and a tap
 * reads both to send the tapped book's finished sections to DownloadDetailsActivity2. The list is
 * rebuilt on resume, on each hide or show change and on pull-to-refresh. Each of these reloads
 * needs the downloads list and the adapter that initialize creates from onActivityCreated.
 */
package com.garveto.jinyong.activity.download;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseFragment;
import com.garveto.jinyong.adapter.DownloadAdpager;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.lzy.okhttpserver.download.dao.DownloadInfo;
import com.lzy.okhttpserver.download.dao.DownloadInfoDao;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载列表
 */
public class DownLoadFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.download_listview)
    private PullToRefreshListView download_listview;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout rl_empty;
    @ViewInject(R.id.tv_downloaod_counts)
    private TextView tv_downloaod_counts;
    @ViewInject(R.id.ll_openManager)
    private LinearLayout openManager;

    private DownloadAdpager adapter;
    private DownloadManager downloadManager;
    /**
     * Raw rows from the latest getDownLoad call; onItemClick filters them again by book id, so
     * they must stay in step with downloads.
     */
    private List<DownloadInfo> downloadInfos;
    /**
     * The list passed to the adapter, so a row position indexes into it.
     */
    List<Download2> downloads;

    @Override
    public int getResource() {
        return R.layout.activity_download;
    }


    public void initialize() {
        downloads = new ArrayList<Download2>();
        downloadManager = DownloadService.getDownloadManager(getActivity());
        adapter = new DownloadAdpager(getActivity());
        download_listview.setAdapter(adapter);
        download_listview.getRefreshableView().setOnItemLongClickListener(adapter.getDeleteListener());
        download_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //刷新监听
        download_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The refresh indicator is closed after a fixed 1000 ms, not when loading ends;
                // the reload itself runs synchronously just below.
                download_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        download_listview.onRefreshComplete();
                    }
                }, 1000);
                getDownLoad();
            }
        });
        openManager.setOnClickListener(this);
    }

    @OnItemClick(R.id.download_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // The pull-to-refresh list counts one header row before the data, so row position 1 is
         // downloads.get(0).
         Download2 download2= downloads.get(position - 1);
        Log.e("bookId",""+ download2.bookId);
        Intent intent=new Intent(getActivity(),DownloadDetailsActivity2.class);

        ArrayList<DownloadSectionShow> ds = new ArrayList<>();

        // Collects only the FINISH rows of the tapped book. Each becomes a DownloadSectionShow
        // with its total length cast to int, and the whole ArrayList travels in the intent under
        // "ds".
        for (int i = 0; i < downloadInfos.size(); i++) {
            if (downloadInfos.get(i).getState() == DownloadManager.FINISH && downloadInfos.get(i).getBookId() == download2.bookId) {
                DownloadSectionShow downloadSections=new DownloadSectionShow();
                downloadSections.setFilesize((int) downloadInfos.get(i).getTotalLength());
                downloadSections.setSectionTitle(downloadInfos.get(i).getSectionTitle());
                downloadSections.setSectionId(downloadInfos.get(i).getSectionId());
                downloadSections.setSectionNumber(downloadInfos.get(i).getNumber());
                downloadSections.setIsfree(downloadInfos.get(i).getIsfree());
                ds.add(downloadSections);
            }

        }
        intent.putExtra("ds", ds);
        intent.putExtra("bookId", download2.bookId);
        intent.putExtra("booktitle", download2.volumeTitle);
        startActivity(intent);

    }


    @Override
    public void onResume() {
        super.onResume();
        downloads.clear();
        getDownLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the count of in-progress downloads shown in the header text and reloads the
        // list; this runs on both hiding and showing.
        int counts = DownloadInfoHelper.getDownloadingCounts(getActivity());
        tv_downloaod_counts.setText(counts + "");
        downloads.clear();
        getDownLoad();
    }

    private void getDownLoad() {
        // Fetched on every call; item clicks read the list from the latest call. The book and
        // section columns are those of the okhttputils_server.db rows.
        downloadInfos = new DownloadInfoDao(getActivity()).queryForAll();//获取列表
        downloads.clear();
        // Maps book id to the number of finished sections of that book.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();

        // The next maps hold per-book values keyed by book id. Each matching row overwrites the
        // metadata maps, so the last finished row of a book in query order decides its title,
        // cover, section count and total size.
        Map<Integer, Integer> totalFileSizeMap = new HashMap<Integer, Integer>();
        Map<Integer, String> volumeTitleMap = new HashMap<Integer, String>();
        Map<Integer, String> coverImageMap = new HashMap<Integer, String>();
        Map<Integer, Integer> sectionCountMap = new HashMap<Integer, Integer>();
        Map<Integer, Integer> downloadFileSizeMap = new HashMap<Integer, Integer>();

        for (int i = 0; i < downloadInfos.size(); i++) {
            if (downloadInfos.get(i).getState() == DownloadManager.FINISH) {

                // Counts finished rows per book: the first row of a book stores 1 and each later
                // row adds 1.
                map.put(downloadInfos.get(i).getBookId(), (map.get(downloadInfos.get(i).getBookId()) == null ? 1 : ((map.get(downloadInfos.get(i).getBookId())) + 1)));
            }

        }


        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            Log.e("============", String.valueOf(entry.getValue()) + "===" + String.valueOf(entry.getKey()));
        }


        // For each book, sums the downloaded length of its finished rows. Example: two finished
        // rows of book 7 with lengths 100 and 250 give downloadedBytes 350, which becomes that
        // book's downloadFileSize.
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            int downloadedBytes = 0;

            for (int i = 0; i < downloadInfos.size(); i++) {
                if (entry.getKey() == downloadInfos.get(i).getBookId() && downloadInfos.get(i).getState() == DownloadManager.FINISH) {
                    downloadedBytes += downloadInfos.get(i).getDownloadLength();//每本书下载的总音频大小
                    totalFileSizeMap.put(entry.getKey(), (downloadInfos.get(i).getTotalfilesize()));
                    volumeTitleMap.put(entry.getKey(), (downloadInfos.get(i).getBookTitle()));
                    coverImageMap.put(entry.getKey(), (downloadInfos.get(i).getBookCover()));
                    sectionCountMap.put(entry.getKey(), (downloadInfos.get(i).getCountofsections()));
                }
                // Stored on every pass of the inner loop, so after the last row the map holds the
                // full sum for this book, even when the last row belongs to another book.
                downloadFileSizeMap.put(entry.getKey(), downloadedBytes);

            }
        }

        // Builds one Download2 per book, in HashMap iteration order, which follows no set book
        // order. Every key here has an entry in the metadata maps, because each counted book had
        // at least one finished row.
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            Download2 download = new Download2();
            download.bookId = entry.getKey();
            download.downloadCount = entry.getValue();
            download.totalFileSize = totalFileSizeMap.get(entry.getKey());
            download.volumeTitle = (String) volumeTitleMap.get(entry.getKey());
            download.coverImage = (String) coverImageMap.get(entry.getKey());
            download.sectionCount = (int) sectionCountMap.get(entry.getKey());
            download.downloadFileSize = downloadFileSizeMap.get(entry.getKey());
            download.version = 2;
            downloads.add(download);
        }


        // With no finished books only the views switch; the adapter is not given the empty list.
        if (downloads.size() == 0) {
            rl_empty.setVisibility(View.VISIBLE);
            download_listview.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            download_listview.setVisibility(View.VISIBLE);
            adapter.setDatas(downloads);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the open-manager layout registers this fragment as its click listener, so any click
        // here opens DownloadManagerActivity.
        Intent intent=new Intent(getActivity(),DownloadManagerActivity.class);
        startActivity(intent);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated comes before onResume, so downloads and the adapter exist by the
        // time onResume calls getDownLoad.
        initialize();
    }

}
