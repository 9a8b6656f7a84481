/*
 * Binds a BindingPhoneActivity's phone number text and its replace button by id, and forwards
 * button taps to the activity's onClick. Only the two fields are cleared on unbind.
 */
package com.garveto.jinyong.activity.myself;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garveto.jinyong.R;

public class BindingPhoneActivity$$ViewBinder<T extends BindingPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.phoneNumberText = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.tv_phone_number, "field 'tv_phone_number'"), R.id.tv_phone_number, "field 'tv_phone_number'");
    // One lookup serves both the field and the listener, which is why the failure message names
    // both.
    View replaceButton = (View) finder.findRequiredView(source, R.id.btn_replace_phone_number,
        "field 'btn_replace_phone_number' and method 'onClick'");
    target.replaceButton = (Button) finder.castView(replaceButton, R.id.btn_replace_phone_number,
        "field 'btn_replace_phone_number'");
    // Taps pass through a debouncing listener, so a repeated tap is dropped until the first has
    // been handled.
    replaceButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.phoneNumberText = null;
    // The click listener stays attached to the button after the field is cleared.
    target.replaceButton = null;
  }
}
