/*
 * Lets the user send a report, with an optional reason, against a comment or an account whose id
 * and type come in the starting Intent's "id" and "type" extras. Cancel closes the screen. OK
 * builds a ReportRawEntity and calls the presenter method that matches the type. On success it
 * shows a toast, broadcasts a UrlEvent and closes.
 */
package com.garveto.jinyong.activity.book;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.impl.ReportPresenterImpl;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.eventBusEvent.UrlEvent;
import com.garveto.jinyong.rawentity.ReportRawEntity;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.v3.base.EventWrapper;

import contract.ReportContract;

public class ReportActivity extends
    BaseMVPActivity<ReportContract.ReportView, ReportContract.ReportPresenter>
    implements ReportContract.ReportView, View.OnClickListener {
  EditText reasonEdit;

  TextView cancelButton,okButton;

  @Override public int getLayoutId2() {
    return R.layout.activity_report_comment;
  }

  @Override public void initViews() {
    reasonEdit=findViewById(R.id.reason_edit);
    cancelButton=findViewById(R.id.tv_cancle);
    okButton=findViewById(R.id.tv_ok);
  }
  /**
   * Type strings compared with the Intent's type extra in onClick.
   */
  public static String TYPE_COMMENT = "comment";
  public static String TYPE_ACCOUNT = "account";
  String targetId, targetType;

  @Override protected ReportContract.ReportPresenter createPresenter() {
    return new ReportPresenterImpl();
  }

  @Override public void initListeners() {

  }

  /**
   * The click listeners are attached here and use the views found in initViews, so those views
   * must be bound before this runs.
   */
  @Override public void initData(Bundle bundle) {
    targetId = getIntent().getStringExtra("id");
    targetType=getIntent().getStringExtra("type");

    cancelButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
  }

  @Override protected ReportContract.ReportView createView() {
    return this;
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_cancle:
        finish();
        break;
      case R.id.tv_ok:
        // Nothing is sent without a target id, and ClickUtils.isValidClick must also return true
        // before a request goes out.
        if (null != targetId && ClickUtils.isValidClick()) {

          String reason = reasonEdit.getText().toString();

          ReportRawEntity raw = new ReportRawEntity();
          // An empty reason leaves raw.reason unset, so the entity keeps the field's default
          // value.
          if (reason != null && !"".equals(reason)) {
            raw.reason = reason;
          }
          // "account" goes to reportAccount and "comment" to reportComment. Any other type sends
          // nothing, and the screen stays open.
          if (TYPE_ACCOUNT.equals(targetType)) {
            getPresenter().reportAccount(targetId, raw);
          } else if (TYPE_COMMENT.equals(targetType)) {
            getPresenter().reportComment(targetId, raw);
          }
        }
        break;
    }
  }

  @Override public void hideLoading() {

  }

  @Override public void showLoading() {

  }

  @Override public void onReportSuccess(RetrofitNetNullEntity reply) {
    Toast.makeText(context, "举报成功！", Toast.LENGTH_SHORT).show();
    // The event carries no data; receivers use it only as a signal to reload.
    EventBusUtils.post(new EventWrapper<>(new UrlEvent()));
    finish();
  }
}
