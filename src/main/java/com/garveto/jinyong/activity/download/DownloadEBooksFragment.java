/*
 * Shows the downloaded e-books in a pull-to-refresh list and opens one in FBReader when tapped.
 * initList relies on the views found by bindViews; it wires the adapter and the refresh and click
 * listeners, then loads once. refreshList refills the shared downloadItems list from
 * DownloadHelper and switches between the empty layout and the list. A tap decrypts the stored
 * file into an epub in the cache directory and launches the reader on it, while a long press goes
 * to the adapter's delete dialog.
 */
package com.garveto.jinyong.activity.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.lzy.okhttpserver.StorageUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.db.DownloadEBook;
import download.db.DownloadInfo;

import org.geometerplus.android.fbreader.FBReader;

public class DownloadEBooksFragment extends BaseFragment {
    List<DownloadEBook> downloadItems;
    ListView listView;
    SmartRefreshLayout refreshLayout;
    RelativeLayout emptyLayout;

    private DownloadEBooksAdapter adapter;

    public static DownloadEBooksFragment newInstance() {
        return new DownloadEBooksFragment();
    }

    @Override
    public void bindViews(View view) {
        listView = view.findViewById(R.id.ebook_download_listview);
        refreshLayout = view.findViewById(R.id.smart_reflesh);
        emptyLayout = view.findViewById(R.id.rl_empty);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ebook_download;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        initList();
    }

    /**
     * Returns a folder named ebooktemp under the app cache directory, creating it when absent; it
     * needs an attached activity because it calls getActivity.
     */
    public File getEbookTempDir() {
        File dir = new File(getActivity().getCacheDir().getAbsolutePath() + "/ebooktemp");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public void initList() {

        // This list object is the one the adapter receives in refreshList, so both sides keep
        // reading the same rows.
        downloadItems = new ArrayList<>();
        adapter = new DownloadEBooksAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(adapter.getItemLongClickListener());

        refreshLayout.setEnableLoadMore(false);//是否启用加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner closes after a fixed 1000 ms whatever happens, while refreshList
                // runs at once on this thread.
                DownloadEBooksFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SmartRefreshLayout refreshLayout = DownloadEBooksFragment.this.refreshLayout;
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }, 1000);
                refreshList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes downloadItems, which is the same list the adapter draws, so
                // it matches the tapped row.
                final DownloadEBook downloadItem = downloadItems.get(position);
                // A missing download record means the file cannot be found, so the user gets a
                // toast instead.
                DownloadInfo downloadInfo = DownloadHelper.getDownloadInfo(getActivity(), downloadItem.getBookUid());
                // 生成临时 epub 文件后在 FBReader 中打开
                if (downloadInfo != null) {
                    // The temp name is the book id followed by "temp.epub" (book 42 gives
                    // 42temp.epub), so each book always maps to the same file.
                    File file = new File(getEbookTempDir(), downloadInfo.getEbook().getBookId() + "temp.epub");
                    // Decryption runs asynchronously from the stored target path into the temp
                    // file, and the reader starts only in the callback.
                    StorageUtils.decryptAsync(new File(downloadInfo.getTargetPath()), file, new StorageUtils.FileCallback() {
                        @Override
                        public void onFileReady(File file) {
                            Log.e("source_file", file.getAbsolutePath() + "");
                            Activity activity = getActivity();
                            // The fragment may have left its activity by the time decryption ends,
                            // in which case nothing is launched.
                            if (activity == null) {
                                return;
                            }
                            Intent completedIntent = new Intent(activity, FBReader.class)
                                    .setAction("android.fbreader.action.VIEW")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            completedIntent.putExtra("book_id", downloadItem.getBookId());

                            // The data is a bare file path parsed as a Uri, with no scheme.
                            completedIntent.setData(Uri.parse(file.getAbsolutePath()));
                            activity.startActivity(completedIntent);
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "如未打开,请长按删除后重新下载", Toast.LENGTH_SHORT).show();
                }
            }
        });
        refreshList();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshList() {
        // The list is cleared and refilled in place rather than replaced, so the adapter's
        // reference stays valid.
        downloadItems.clear();
        DownloadHelper.loadEbooks(getContext(), downloadItems);
        // An empty result shows the placeholder and hides the whole refresh layout, and setItems
        // is not called in that case.
        if (downloadItems.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            this.adapter.setItems(downloadItems);

        }
    }
}
