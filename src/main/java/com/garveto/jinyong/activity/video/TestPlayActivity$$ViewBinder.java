/*
 * Looks up the view with id my_video_view when binding, casts it and stores it in the activity's
 * field, and clears that field again when unbinding.
 */
package com.garveto.jinyong.activity.video;

import android.view.View;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;

public class TestPlayActivity$$ViewBinder<T extends TestPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails, naming this field, if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.my_video_view, "field 'my_video_view'");
    target.my_video_view = finder.castView(view, R.id.my_video_view, "field 'my_video_view'");
  }

  @Override
  public void unbind(T target) {
    target.my_video_view = null;
  }
}
