/*
 * Hands a DownloadComicsFragment the refresh layout and recycler view from its inflated layout by
 * id, and clears both references again on unbind.
 */
package com.garveto.jinyong.activity.download;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DownloadComicsFragment$$ViewBinder<T extends DownloadComicsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the quoted field name when the id is absent from the source, so
    // a layout lacking smart_reflesh or recycler_view stops binding here.
    target.smartRefreshLayout = (SmartRefreshLayout) finder.castView((View) finder.findRequiredView(source,
        R.id.smart_reflesh, "field 'smartRefreshLayout'"), R.id.smart_reflesh, "field 'smartRefreshLayout'");
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source,
        R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the fragment must not touch either field until bind runs again.
    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
