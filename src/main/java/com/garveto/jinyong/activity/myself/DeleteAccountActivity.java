/*
 * Sends an account-deletion request after the user re-enters a password. A confirm tap must first
 * pass the click check, and the password must pass InputValidator. Only then is a
 * DeleteAccountRawEntity carrying that password sent through UserRepository. On success, the
 * player is refreshed if its service exists, a toast is shown, an ExitEvent is posted on the event
 * bus, and the screen closes. Cancel only closes the screen.
 */
package com.garveto.jinyong.activity.myself;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.InputValidator;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.eventBusEvent.ExitEvent;
import com.garveto.jinyong.rawentity.DeleteAccountRawEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserRepository;

public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {

    EditText passwordEdit;
    TextView cancelButton;
    TextView confirmButton;


    /**
     * Assigned in initData. The null check there keeps a repository that was already set instead
     * of replacing it.
     */
    UserRepository accountRepository;



    /**
     * Reads the password text at the moment of the tap. If InputValidator rejects it (it is given
     * the context), the method returns without sending any request.
     */
    private void deleteAccount() {
        String password = passwordEdit.getText().toString();
        if (!InputValidator.validatePassword(password,context)){
            return;
        }
        DeleteAccountRawEntity request = new DeleteAccountRawEntity();
        request.password = password;
        accountRepository.deleteAccount(request,new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                // refreshBook(false) is called only when PlayManager reports that its service is
                // present.
                if(!PlayManager.getInstance().isServiceNull()) {
                    PlayManager.getInstance().refreshBook(false);
                }
                ToastUtils.showToast(context, getString(R.string.delete_account_success));
                // The ExitEvent is wrapped in an EventWrapper before posting, so the object on the
                // bus is the wrapper, not the bare event.
                EventBusUtils.post(new EventWrapper<ExitEvent>(new ExitEvent()));
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }


        });
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // TYPE_TEXT_VARIATION_PASSWORD masks the typed password.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        if (accountRepository == null) {
            // This screen uses the ApiClient singleton directly together with the base activity's
            // disposables.
            accountRepository = new UserRepository(ApiClient.getInstance(), getDisposables());
        }
    }

    @Override
    public void initListeners() {

    }


    @Override
    public void initViews() {
        passwordEdit=(EditText)findViewById(R.id.password_edit);
        cancelButton =(TextView)findViewById(R.id.tv_cancle);
        confirmButton=(TextView)findViewById(R.id.tv_ok);
    }

    @Override
    public int getLayoutId2() {
        // The layout is the password dialog layout. initViews looks up password_edit, tv_cancle
        // and tv_ok inside it.
        return R.layout.dialog_password;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Only the two buttons registered in initData send clicks here,
        // and any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_ok:
                // deleteAccount runs only when ClickUtils.isValidClick() allows it, so quick
                // repeated taps on confirm are filtered.
                if(ClickUtils.isValidClick()) {
                    deleteAccount();
                }
                break;
        }
    }
}
