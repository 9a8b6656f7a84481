/*
 * Wires an AboutActivity to five text views and to the about_features view by id. On unbind it
 * clears the text fields. The about_features view is not stored in a field; it only receives a
 * click listener that calls the activity's onClick with the tapped view.
 */
package com.garveto.jinyong.activity.myself;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garveto.jinyong.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.versionNameText = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.version_name, "field 'version_name'"), R.id.version_name, "field 'version_name'");
    target.langruiText = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.tv_langrui, "field 'tv_langrui'"), R.id.tv_langrui, "field 'tv_langrui'");
    target.appVersionText = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.tv_app_version, "field 'tv_app_version'"), R.id.tv_app_version, "field 'tv_app_version'");
    target.privateText = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.tv_private, "field 'tv_private'"), R.id.tv_private, "field 'tv_private'");
    target.privateText2 = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.tv_private2, "field 'tv_private2'"), R.id.tv_private2, "field 'tv_private2'");
    // One lookup is enough here, because the view is needed only to attach the listener and is not
    // assigned to a field.
    View features = (View) finder.findRequiredView(source, R.id.about_features, "method 'onClick'");
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled.
    // target is final so this listener can capture it.
    features.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // onClick receives the tapped view itself, so it can tell which view was pressed by its
        // id.
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the five fields are cleared. The listener set on about_features stays attached to that
    // view.
    target.versionNameText = null;
    target.langruiText = null;
    target.appVersionText = null;
    target.privateText = null;
    target.privateText2 = null;
  }
}
