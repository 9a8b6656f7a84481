/*
 * Binds the two views SearchResultFragment needs, the refresh layout and the result RecyclerView,
 * from the inflated layout by id, and clears them again on unbind.
 */
package com.garveto.jinyong.activity.discovery.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SearchResultFragment$$ViewBinder<T extends SearchResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Both lookups use findRequiredView, which fails with the given field description when the
    // layout has no view with that id, so both ids must exist in the fragment's layout.
    target.smart_reflesh = (SmartRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.smart_reflesh, "field 'smart_reflesh'"), R.id.smart_reflesh, "field 'smart_reflesh'");
    target.search_result_list = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.search_result_list, "field 'search_result_list'"), R.id.search_result_list, "field 'search_result_list'");
  }

  @Override
  public void unbind(T target) {
    target.smart_reflesh = null;
    target.search_result_list = null;
  }
}
