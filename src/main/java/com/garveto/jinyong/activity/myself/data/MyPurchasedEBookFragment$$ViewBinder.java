/*
 * Wires the purchased e-book fragment to its list, refresh layout and empty-state layout, and
 * sends list item taps to the fragment's onItemClick. Each view must exist in source under its id.
 * Each is cast to the type of its target field. unbind nulls those fields afterwards.
 */
package com.garveto.jinyong.activity.myself.data;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyPurchasedEBookFragment$$ViewBinder<T extends MyPurchasedEBookFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup result is kept in view so the listener can be set on the same instance after
        // the cast.
        view = finder.findRequiredView(source, R.id.purchased_listview, "field 'purchased_listview' and method 'onItemClick'");
        target.listView = (ListView) finder.castView(view, R.id.purchased_listview, "field 'purchased_listview'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        target.onItemClick(parent, itemView, position, id);
                    }
                });
        view = finder.findRequiredView(source, R.id.smart_reflesh, "field 'smart_reflesh'");
        target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.smart_reflesh, "field 'smart_reflesh'");
        // The empty-state layout is bound last; which view is shown is left to the fragment.
        view = finder.findRequiredView(source, R.id.rl_empty, "field 'rl_empty'");
        target.emptyLayout = (RelativeLayout) finder.castView(view, R.id.rl_empty, "field 'rl_empty'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.refreshLayout = null;
        target.emptyLayout = null;
    }
}
