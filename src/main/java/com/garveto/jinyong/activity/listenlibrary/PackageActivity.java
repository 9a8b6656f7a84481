/*
 * Shows the detail page of a book package passed in the launching intent. A header with the first
 * book's cover, the title, the price, the struck-through full price and the description sits above
 * a list of the package's books. The pull-to-refresh list is used as a plain list with refreshing
 * turned off, and item clicks go to the listener built by getItemClick.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.PackageAdapter;
import com.garveto.jinyong.to.PackageTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;

public class PackageActivity extends BaseActivity {
    @ViewInject(R.id.ptrelv_my_editors_picks)
    private PullToRefreshListView ptrelv_my_editors_picks;
    private PackageTo mPackagesBean;
    private PackageAdapter adapter;


    @Override
    public void setTitleBar() {
        setTitleText(getString(R.string.package_detail), R.color.font_0)
                .showBackButton(1)
                .setTitleBarBackground(R.color.bar);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The "PACKAGE" extra must hold a PackageTo whose book list has at least one entry,
        // because both the adapter and the header cover read that list.
        mPackagesBean = (PackageTo) getIntent().getSerializableExtra("PACKAGE");
        adapter=new PackageAdapter(this, mPackagesBean.getBooks(), application);
        View headerView = View.inflate(this, R.layout.package_header, null);
        initHeaderView(headerView);
        // On older Android versions a ListView only accepts headers before its adapter is set, so
        // this comes before setAdapter. The header also takes a list position ahead of the first
        // book, so click positions count it.
        ptrelv_my_editors_picks.getRefreshableView().addHeaderView(headerView);
        // Pull gestures are turned off because the book list comes fixed from the intent and there
        // is nothing to reload.
        ptrelv_my_editors_picks.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrelv_my_editors_picks.setAdapter(adapter);
        ptrelv_my_editors_picks.setOnItemClickListener(getItemClick());

    }

    private void initHeaderView(View headerView) {
        ImageView imageView = (ImageView) headerView.findViewById(R.id.package_image);
        TextView packages_title = (TextView) headerView.findViewById(R.id.packages_title);
        TextView packages_price = (TextView) headerView.findViewById(R.id.packages_price);
        TextView packages_pre_size = (TextView) headerView.findViewById(R.id.packages_pre_size);
        TextView package_descriptor = (TextView) headerView.findViewById(R.id.package_descriptor);
        // The first book's cover stands for the whole package, and get(0) throws on an empty book
        // list.
        ImageLoaderUtils.display(this,imageView, mPackagesBean.getBooks().get(0).getCover());
        packages_title.setText(mPackagesBean.getTitle());
        packages_price.setText(mPackagesBean.getPrice()+"");
        // The full price is put through the label_price format and then struck through, so it
        // shows crossed out beside the current price.
        packages_pre_size.setText(String.format(getString(R.string.label_price), mPackagesBean.getFull_price()));
        packages_pre_size.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        package_descriptor.setText(mPackagesBean.getDescriptor());


    }

    private AdapterView.OnItemClickListener getItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_editors_picks;
    }

}
