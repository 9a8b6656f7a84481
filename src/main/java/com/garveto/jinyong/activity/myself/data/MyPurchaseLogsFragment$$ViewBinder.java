/*
 * Fills four view fields of a MyPurchaseLogsFragment from the source by resource id: a list, a
 * refresh layout, and an empty-state container with its text. unbind nulls the same four fields,
 * so the fields are only usable between bind and unbind.
 */
package com.garveto.jinyong.activity.myself.data;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyPurchaseLogsFragment$$ViewBinder<T extends com.garveto.jinyong.activity.myself.data.MyPurchaseLogsFragment>
	implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup is required, and castView checks the type; a missing id or a view of another
		// type throws here, before any later field in this method is assigned.
		view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
		target.listView = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
		view = finder.findRequiredView(source, R.id.reflesh, "field 'reflesh'");
		target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.reflesh, "field 'reflesh'");
		view = finder.findRequiredView(source, R.id.rl_empty, "field 'rl_empty'");
		target.emptyLayout = (RelativeLayout) finder.castView(view, R.id.rl_empty, "field 'rl_empty'");
		view = finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'");
		target.emptyText = (TextView) finder.castView(view, R.id.tv_empty, "field 'tv_empty'");
	}

	@Override
	public void unbind(T target) {
		target.listView = null;
		target.refreshLayout = null;
		target.emptyLayout = null;
		target.emptyText = null;
	}
}
