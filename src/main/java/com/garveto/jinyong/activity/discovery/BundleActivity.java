/*
 * Shows the books of one bundle in a list. initViews binds the list and refresh layout,
 * initListeners sets the title from the "title" intent extra, and initData builds the repository
 * and adapter and fetches the bundle named by the "bundleId" extra, so it needs both views already
 * bound. A successful fetch stores the books in the books field and hands the same list to the
 * adapter. Taps read that field by position to open a book's details.
 */
package com.garveto.jinyong.activity.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.EditorPicksAdapter;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.to.BookBundleTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.EventRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class BundleActivity extends BaseActivity {

    List<BookSimpleEntity> books;

    ListView bookListView;
    SmartRefreshLayout refreshLayout;

    private String title;
    private String bundleId;

    EventRepository repository;

    private EditorPicksAdapter adapter;



    /**
     * With no "bundleId" extra nothing is requested and the list stays empty.
     */
    private void loadBundle() {
        if (bundleId != null) {
            repository.getBookBundle(bundleId, new ResultCallback<BookBundleTo>() {
                @Override
                public void onSuccess(BookBundleTo bundleTo) {
                    // The click listener indexes this same list, so list positions and the
                    // adapter's rows line up.
                    books = bundleTo.getBooks();
                    adapter.setBooks(books);
                }

                // Failures are ignored, so the list keeps whatever it showed before.
                @Override
                public void onFailure(Throwable t, Boolean connectError) {
                }
            });
        }
    }

    /**
     * Reads books at tap time rather than capturing it, so taps use the list from the latest
     * successful load.
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Navigator.openBookDetails(context, books.get(position).title, books.get(position).id);
            }
        };
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        repository = new EventRepository(getApiClient(), getDisposables());
        bundleId = getIntent().getStringExtra("bundleId");
        adapter = new EditorPicksAdapter(this);
        // Load-more is switched off because the bundle arrives in one response.
        refreshLayout.setEnableLoadMore(false);
        bookListView.setAdapter(adapter);

        bookListView.setOnItemClickListener(createItemClickListener());

        loadBundle();
    }

    @Override
    public void initListeners() {
        title = getIntent().getStringExtra("title");
        setTitleText(title);
        enableBackButton();
    }

    @Override
    public void initViews() {
        bookListView = findViewById(R.id.ptrelv_my_editors_picks);
        refreshLayout = findViewById(R.id.smart_reflesh);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_bundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
