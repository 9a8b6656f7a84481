/*
 * Lists purchased ebooks page by page from UserRecordRepository, with pull-to-refresh, load-more
 * and tapping a row to open that ebook. setupList builds the repository, adapter and ebooks list,
 * registers both listeners and requests page 1. loadEBooks sends each request, and its callback
 * clears or extends ebooks, switches between the list and the empty layout, and advances page.
 * Refresh sets page back to 1, and answers for any page other than the current one are ignored, so
 * a late load-more answer does not mix into a refreshed list.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.PurchasedEBookAdapter;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.to.PurchasedEBookTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRecordRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyPurchasedEBookFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    SmartRefreshLayout refreshLayout;
    RelativeLayout emptyLayout;
    UserRecordRepository repository;

    List<EBookSimpleEntity> ebooks;
    private PurchasedEBookAdapter adapter;
    /**
     * The page the next request uses; the page parameter of loadEBooks shadows it, so the callback
     * reaches the field as MyPurchasedEBookFragment.this.page.
     */
    private int page=1;
    private int pageSize=10;

    private void loadEBooks(int page,int pageSize)
    {
        repository.getPurchasedEBooks(page, pageSize, new ResultCallback<PurchasedEBookTo>() {
            @Override
            public void onSuccess(PurchasedEBookTo t) {
                // A response for a page that is no longer the next one (a refresh reset it
                // meanwhile) is dropped. Only a first-page response clears the collected ebooks.
                if(page!=MyPurchasedEBookFragment.this.page) {
                    // Ends the load-more spinner for the ignored answer; for example, page was 3,
                    // a refresh made it 1, and then the page-3 answer arrived late.
                    refreshLayout.finishLoadMore();
                    return;
                }
                if(MyPurchasedEBookFragment.this.page==1) {
                    refreshLayout.finishRefresh();
                    ebooks.clear();
                }
                else
                {
                    refreshLayout.finishLoadMore();
                    // A later page that returns nothing means the end, and the footer shows no
                    // more data.
                    if(t.getPurchased_ebooks()==null||t.getPurchased_ebooks().size()==0)
                        refreshLayout.setNoMoreData(true);

                }
                if(t.getPurchased_ebooks()!=null&&t.getPurchased_ebooks().size()>0)
                    ebooks.addAll(t.getPurchased_ebooks());
                // Decided on the collected total: an empty first page shows the empty layout,
                // while an empty later page leaves the earlier rows visible.
                if(ebooks.size()>0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                else
                {
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // Moves to the next page after every success, including an empty one. A failure
                // leaves page as it is, so it is retried next time.
                MyPurchasedEBookFragment.this.page++;
            }

            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                // Uses the requested page to choose which indicator to stop, passing false to mark
                // it failed.
                if(page==1)
                    refreshLayout.finishRefresh(false);
                else
                    refreshLayout.finishLoadMore(false);
            }
        });

    }

    public static MyPurchasedEBookFragment newInstance() {
        MyPurchasedEBookFragment fragment=new MyPurchasedEBookFragment();
        return fragment;
    }

    @Override
    public void bindViews(View v) {

        emptyLayout=v.findViewById(R.id.rl_empty);
        listView=v.findViewById(R.id.purchased_listview);
        refreshLayout=v.findViewById(R.id.smart_reflesh);
        listView.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_purchased;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

        setupList();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Relies on the adapter's items being EBookSimpleEntity; this Navigator call takes the id
        // before the title.
        EBookSimpleEntity ebook= (EBookSimpleEntity) parent.getAdapter().getItem(position);
        Navigator.openEbookDetail(activity,ebook.id,ebook.getTitle());
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void setupList() {
        repository=new UserRecordRepository(getApiClient(),getDisposables());
        adapter = new PurchasedEBookAdapter(activity);
        ebooks = new ArrayList();
        listView.setAdapter(adapter);
        // The callback later clears and fills this same ebooks list in place, then calls
        // notifyDataSetChanged.
        adapter.setBooks(ebooks);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                loadEBooks(page,pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadEBooks(page,pageSize);
            }
        });
        // Starts with page 1 once both listeners are registered.
        loadEBooks(page,pageSize);
    }

}
