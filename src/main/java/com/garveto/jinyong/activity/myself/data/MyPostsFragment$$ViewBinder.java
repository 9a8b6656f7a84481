/*
 * Looks up a refresh layout and a recycler view in the source by resource id and stores them in a
 * MyPostsFragment; unbind nulls both fields so the fragment stops holding those views.
 */
package com.garveto.jinyong.activity.myself.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyPostsFragment$$ViewBinder<T extends com.garveto.jinyong.activity.myself.data.MyPostsFragment>
	implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The lookup is required, so a layout without this id fails here at bind time rather than
		// later when the field is used.
		view = finder.findRequiredView(source, R.id.smart_reflesh, "field 'smartRefreshLayout'");
		target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.smart_reflesh, "field 'smartRefreshLayout'");
		view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
		target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
	}

	@Override
	public void unbind(T target) {
		target.refreshLayout = null;
		target.recyclerView = null;
	}
}
