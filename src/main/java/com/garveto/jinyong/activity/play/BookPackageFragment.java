/*
 * Shows a book's packages in a list, or an empty view when there are none. newInstance stores the
 * book id in the arguments. bindViews finds the list and the empty view. initViews creates the
 * adapter and attaches it with a vertical layout. showBookDetails receives book details, switches
 * which of the two views is visible, and passes the packages to the adapter. The views must be
 * bound before details arrive.
 */
package com.garveto.jinyong.activity.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.BookPackageAdapter;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.MyFragment;

public class BookPackageFragment extends MyFragment {

    private String tag = BookPackageFragment.class.getSimpleName();
    RecyclerView packageList;
    RelativeLayout emptyView;
    private BookPackageAdapter packageAdapter;

    private void setupExtras() {

    }

    /**
     * The id travels in the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static BookPackageFragment newInstance(String bookId) {
        BookPackageFragment fragment = new BookPackageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        fragment.setArguments(bundle);
        LogUtils.log("BookPackageFragment", "fragment == " + fragment);
        return fragment;
    }

    @Override
    public void bindViews(View view) {
        packageList = (RecyclerView) view.findViewById(R.id.recycler_book_package);
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_package;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        LogUtils.log(tag, "initView ");
        // getArguments() is non-null only when the fragment was built through newInstance.
        String bookId = this.getArguments().getString("bookId");
        packageAdapter = new BookPackageAdapter(activity);
        packageList.setLayoutManager(new LinearLayoutManager(activity));
        packageList.setAdapter(packageAdapter);

        setupExtras();
    }

    /**
     * packages must be non-null, because the log reads its size before any check. If the views are
     * not bound yet, the details are dropped rather than stored, so a call made before bindViews
     * shows nothing.
     */
    @Override
    public void showBookDetails(BookDetailsTo bookDetails) {
        LogUtils.log(tag, "setData == " + bookDetails.packages.size());
        if (emptyView == null || packageList == null) {
            return;
        }
        // For example, 0 packages show the empty view and hide the list; 1 or more do the
        // opposite.
        if (bookDetails.packages.size() > 0) {
            emptyView.setVisibility(View.GONE);
            packageList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            packageList.setVisibility(View.GONE);
        }

        packageAdapter.setPackages(bookDetails.packages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
