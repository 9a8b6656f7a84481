/*
 * Shows a vertical list of 100 generated text rows through EbookTmallGoodAdapter. It takes the
 * EbookCallbacks role for an EbookPresenter but leaves every callback empty, so presenter results
 * change nothing here. initViews relies on bindViews having already found the recycler.
 */
package com.garveto.jinyong.activity.ebook;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.ebook.impl.EbookPresenter;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.v3.base.BaseMVPFragment;

import java.util.ArrayList;
import java.util.List;

import download.db.DownloadInfo;

import ebook.EbookContracts;

public class EbookTmallGoodFragment extends BaseMVPFragment<EbookContracts.EbookCallbacks, EbookContracts.DownloadPresenter> implements EbookContracts.EbookCallbacks {

    /**
     * Takes no arguments, because the list contents are generated locally in initViews.
     */
    public static Fragment newInstance() {
        Fragment fragment = new EbookTmallGoodFragment();
        return fragment;
    }


    @Override
    protected EbookContracts.EbookCallbacks createView() {
        return this;
    }

    @Override
    protected EbookContracts.DownloadPresenter createPresenter() {
        return new EbookPresenter();
    }


    RecyclerView recyclerView;
    List<String> goodsList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ebook_tmall_goods;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onDetailLoaded(EbookDetailTo detailTo) {

    }

    @Override
    public void onDownloadUrl(DownloadUrlEntity entity) {

    }

    @Override
    public void onDownloadProgress(DownloadInfo downloadInfo) {

    }

    @Override
    public void onDownloadFinish(DownloadInfo downloadInfo) {

    }

    @Override
    public void onBuySuccess(BuySuccessTo buySuccessTo) {

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // activity is used as the context for the layout manager, so it must be set by the time
        // initViews runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        goodsList = new ArrayList<>();
        // Builds one row for each index from 0 to 99, with each string formed from two fixed text
        // pieces around the index.
        for (int i = 0; i < 100; i++) {
            goodsList.add("\u7b2c"+i+"\u6761\u6570\u636e");
        }
        // Each row string is shown with the item_ebook_tmall_good layout.
        EbookTmallGoodAdapter adapter = new EbookTmallGoodAdapter(R.layout.item_ebook_tmall_good, goodsList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindViews(View view) {
        // This must run before initViews, which dereferences recyclerView.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }
}
