/*
 * Assigns an AddFeedbackActivity's feedback field, contact field and submit view from the layout
 * by id, and nulls all three on unbind. A missing id fails binding with the quoted field name.
 */
package com.garveto.jinyong.activity.myself;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;

public class AddFeedbackActivity$$ViewBinder<T extends AddFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.feedbackEdit = (EditText) finder.castView((View) finder.findRequiredView(source,
        R.id.feedback_edit, "field 'feedback_edit'"), R.id.feedback_edit, "field 'feedback_edit'");
    target.contactEdit = (EditText) finder.castView((View) finder.findRequiredView(source,
        R.id.contact_edit, "field 'contact_edit'"), R.id.contact_edit, "field 'contact_edit'");
    // submitButton is typed as a TextView, so the view under text_right only needs to be a
    // TextView, not a Button.
    target.submitButton = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.text_right, "field 'text_right'"), R.id.text_right, "field 'text_right'");
  }

  @Override
  public void unbind(T target) {
    // The activity must not read these fields after unbind.
    target.feedbackEdit = null;
    target.contactEdit = null;
    target.submitButton = null;
  }
}
