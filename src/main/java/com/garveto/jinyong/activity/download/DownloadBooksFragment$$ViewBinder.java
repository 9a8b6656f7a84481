/*
 * Binds DownloadBooksFragment's list, refresh layout and empty-state layout by id, routes list
 * item clicks to the fragment's onItemClick, and nulls the three view fields on unbind.
 */
package com.garveto.jinyong.activity.download;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DownloadBooksFragment$$ViewBinder<T extends DownloadBooksFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The list view is looked up once and used both for the field and for the click listener.
    // findRequiredView fails with the given description if the id is missing from the layout.
    view = (View) finder.findRequiredView(source, R.id.download_listview, "field 'download_listview' and method 'onItemClick'");
    target.download_listview = (ListView) finder.castView(view, R.id.download_listview, "field 'download_listview'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          target.onItemClick(parent, itemView, position, id);
        }
      });
    target.smart_reflesh = (SmartRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.smart_reflesh, "field 'smart_reflesh'"), R.id.smart_reflesh, "field 'smart_reflesh'");
    target.rl_empty = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_empty, "field 'rl_empty'"), R.id.rl_empty, "field 'rl_empty'");
  }

  /**
   * Nulling the fields lets the fragment test them for null after its views are gone, as its
   * delayed refresh callback does.
   */
  @Override
  public void unbind(T target) {
    target.download_listview = null;
    target.smart_reflesh = null;
    target.rl_empty = null;
  }
}
