/*
 * Binds the views of SearchActivity's layout to the activity's fields and wires the search button.
 * Each view is looked up by id, cast to its field's type and assigned. The search button is not
 * stored, only given a click listener that calls the activity's onClick. unbind nulls the six
 * fields again, so they must not be used after unbinding.
 */
package com.garveto.jinyong.activity.discovery.search;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The required lookup fails with an exception if the layout lacks this id, instead of leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.clear, "field 'clear'");
    target.clear = (ImageView) finder.castView(view, R.id.clear, "field 'clear'");
    view = finder.findRequiredView(source, R.id.ll_wrap_viewPager, "field 'll_wrap_viewPager'");
    target.ll_wrap_viewPager = (LinearLayout) finder.castView(view, R.id.ll_wrap_viewPager, "field 'll_wrap_viewPager'");
    view = finder.findRequiredView(source, R.id.atv_search, "field 'mTvSearch'");
    target.mTvSearch = (AutoCompleteTextView) finder.castView(view, R.id.atv_search, "field 'mTvSearch'");
    view = finder.findRequiredView(source, R.id.tab_findFragment_title, "field 'tab_findFragment_title'");
    target.tab_findFragment_title = (TabLayout) finder.castView(view, R.id.tab_findFragment_title, "field 'tab_findFragment_title'");
    view = finder.findRequiredView(source, R.id.history_list, "field 'history_list'");
    target.history_list = (RecyclerView) finder.castView(view, R.id.history_list, "field 'history_list'");
    // The debouncing listener drops further clicks that arrive in quick succession, so repeated
    // taps start a single search.
    view = finder.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The click listener set in bind stays on the button, and only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.clear = null;
    target.ll_wrap_viewPager = null;
    target.mTvSearch = null;
    target.tab_findFragment_title = null;
    target.history_list = null;
  }
}
