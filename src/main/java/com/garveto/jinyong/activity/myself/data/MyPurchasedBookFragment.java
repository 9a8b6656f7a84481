/*
 * Shows a paged list of purchased books fetched from UserRecordRepository, with pull-to-refresh,
 * load-more and tap-to-open. initViews calls setupList, which creates the repository, adapter and
 * books list, registers the listeners and loads page 1. Every load goes through loadBooks, whose
 * callback replaces or extends books and advances page. The page field is shared between the
 * listeners and the callback: refresh sets it to 1, each success increments it, and a response
 * whose requested page no longer matches it is discarded. Either the list or the empty layout is
 * shown, depending on whether books holds anything.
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
import com.garveto.jinyong.adapter.PurchasedBookAdapter;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.to.PurchasedBookTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRecordRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyPurchasedBookFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    SmartRefreshLayout refreshLayout;
    RelativeLayout emptyLayout;
    UserRecordRepository repository;

    List<BookSimpleEntity> books;
    private PurchasedBookAdapter adapter;
    /**
     * Next page to request. Inside loadBooks the parameter of the same name hides this field, so
     * the callbacks reach the field through MyPurchasedBookFragment.this.page.
     */
    private int page=1;
    private int pageSize=10;

    private void loadBooks(int page,int pageSize) {
       repository.getPurchasedBooks(page, pageSize, new ResultCallback<PurchasedBookTo>() {
           @Override
           public void onSuccess(PurchasedBookTo t) {
               // A response for a page that is no longer the next one (a refresh reset it
               // meanwhile) is dropped. A value of 1 means this response replaces the list.
               if(page!=MyPurchasedBookFragment.this.page) {
                   // Worked case: page 1 has loaded, so page is 2. Load-more asks for 2, then a
                   // refresh sets page to 1 and asks for 1. When the page-2 answer arrives, 2 !=
                   // 1, so it only stops the footer spinner.
                   refreshLayout.finishLoadMore();
                   return;
               }
               if(MyPurchasedBookFragment.this.page==1) {
                   refreshLayout.finishRefresh();
                   books.clear();
               }
               else
               {
                   refreshLayout.finishLoadMore();
                   // An empty later page marks the end of data in the footer.
                   if(t.getPurchased_books()==null||t.getPurchased_books().size()==0)
                       refreshLayout.setNoMoreData(true);

               }
               // A null list adds nothing; page is still advanced below.
               if(t.getPurchased_books()!=null&&t.getPurchased_books().size()>0)
                   books.addAll(t.getPurchased_books());

               // Visibility follows the total collected, so an empty first page shows the empty
               // layout, while an empty later page keeps the list.
               if(books.size()>0) {
                   refreshLayout.setVisibility(View.VISIBLE);
                   emptyLayout.setVisibility(View.GONE);
               }
               else
               {
                   refreshLayout.setVisibility(View.GONE);
                   emptyLayout.setVisibility(View.VISIBLE);
               }

               adapter.notifyDataSetChanged();
               MyPurchasedBookFragment.this.page++;
           }

           @Override
           public void onFailure(Throwable error, Boolean isNetworkError) {
               // Here page is the requested page, so the indicator that stops matches the request.
               // The field is not advanced, so the next pull asks for the same page again.
               if(page==1)
                   refreshLayout.finishRefresh(false);
               else
                   refreshLayout.finishLoadMore(false);
           }
       });

    }

    public static MyPurchasedBookFragment newInstance() {
        MyPurchasedBookFragment fragment=new MyPurchasedBookFragment();
        return fragment;
    }

    @Override
    public void bindViews(View v) {

        emptyLayout=v.findViewById(R.id.rl_empty);
        listView=v.findViewById(R.id.purchased_listview);
        refreshLayout=v.findViewById(R.id.smart_reflesh);
        // Taps reach onItemClick on this fragment.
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

        // The cast relies on the adapter returning BookSimpleEntity items.
        BookSimpleEntity book= (BookSimpleEntity) parent.getAdapter().getItem(position);
        Navigator.openBookDetails(activity,book.title,book.id);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void setupList() {
        repository=new UserRecordRepository(getApiClient(),getDisposables());
        adapter = new PurchasedBookAdapter(activity);
        books = new ArrayList();
        listView.setAdapter(adapter);
        // onSuccess never calls setBooks again; it changes this same list in place and then
        // notifies the adapter.
        adapter.setBooks(books);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                loadBooks(page,pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadBooks(page,pageSize);
            }
        });
        // Initial load of page 1, made after both listeners are in place.
        loadBooks(page,pageSize);
    }

}
