/*
 * Attaches a list, a SmartRefreshLayout and an empty-state RelativeLayout to a
 * MyEbookBookmarkDetailActivity from a source view tree, and nulls them on unbind so the activity
 * no longer holds those views.
 */
package com.garveto.jinyong.activity.myself.data;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyEbookBookmarkDetailActivity$$ViewBinder<T extends com.garveto.jinyong.activity.myself.data.MyEbookBookmarkDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mlistView'");
    target.listView = finder.castView(view, R.id.listview, "field 'mlistView'");
    view = finder.findRequiredView(source, R.id.smart_reflesh, "field 'smart_reflesh'");
    target.refreshLayout = finder.castView(view, R.id.smart_reflesh, "field 'smart_reflesh'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rl_empty'");
    target.emptyView = finder.castView(view, R.id.rl_empty, "field 'rl_empty'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the three fields are null, so code running later in the activity must not use
    // them without binding again.
    target.listView = null;
    target.refreshLayout = null;
    target.emptyView = null;
  }
}
