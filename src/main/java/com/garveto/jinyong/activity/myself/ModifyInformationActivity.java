/*
 * Lets the user edit their nickname and email. initialize fills both fields from the application's
 * account when one exists, and the title bar's save button checks the email before sending both
 * values through account_update. On success the screen returns RESULT_OK to its caller with an
 * action and a message resource id; on failure it shows the server's message.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInformationActivity extends BaseActivity{
    @ViewInject(R.id.modify_nickname)
    private EditText modify_nickname;
    @ViewInject(R.id.modify_email)
    private EditText modify_email;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_modify_information;
    }

    @Override
    public void setTitleBar() {
        setTitleText(R.string.title_modify_information)
                .showTextButton(R.string.titlebar_save,getSaveListener())
                .showBackButton(1);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        Account account=application.getAccount();
        // With no account both fields start blank.
        if(account!=null){
            modify_nickname.setText(account.nickname);
            modify_email.setText(account.email);
        }
    }

    private View.OnClickListener getSaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickNmae=modify_nickname.getText().toString();
                String email=modify_email.getText().toString();
                // An empty email skips the format check and is sent as it is. "a.b@c-d.com"
                // matches: "a", ".b", "@", "c", "-d", ".com". "ab@cd" fails because the pattern
                // needs at least one dot after the @.
                if(!"".equals(email)&&!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
                    DialogHelper.showPrompt(ModifyInformationActivity.this,R.string.dialog_modify_email_format,null);
                }else{
                    HttpHelper.account_update(nickNmae,email,getRequestCallBack());
                }
            }
        };
    }

    public HttpHelper.Callback getRequestCallBack() {
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String result) {
                Intent intent = new Intent();
                // The caller reads "action" as 1 and the "massage" key, which holds a string
                // resource id, not text; a caller must use these keys exactly as spelled.
                intent.putExtra("action", 1);
                intent.putExtra("massage", R.string.label_change_success);
                setResult(RESULT_OK, intent);
                ModifyInformationActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    JSONObject data = jsonResult.optJSONObject("data");
                    // A reply without a data object shows an empty warning. A reply that is not
                    // JSON only prints a stack trace and shows no alert.
                    String message = data != null ? data.optString("msg") : "";
                    showAlertBlok(message, WARN, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
