/*
 * Takes the text of a scanned code from the launching intent, cuts the redeem code out of it and
 * lets the user send it for redemption. The code field stays editable, so the button checks the
 * field's current text, not the scanned text. Under 16 characters shows a prompt, and otherwise
 * redeem is called. The reply then shows the new balance or the server's error message.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 二维码扫描结果
 */
public class ResultScanActivity extends BaseActivity {
    @ViewInject(R.id.et_activity_code)
    private EditText et_activity_code;
    @ViewInject(R.id.btn_go_exchange)
    private Button btn_go_exchange;
    /**
     * Starts empty. A missing "result" extra sets it to null, and TextUtils.isEmpty treats both
     * empty and null as nothing to parse.
     */
    String result="";
    @Override
    public void setTitleBar() {
        setTitleText(getString(R.string.title_scan_result), R.color.font_0)
                .showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }


    @Override
    public void initialize(Bundle savedInstanceState) {
        Intent intent=getIntent();

        if (null!=intent){
            result=intent.getStringExtra("result");
        }

            // the redeem code follows the third '/' of the scanned link
            if (!TextUtils.isEmpty(result)) {
                StringBuffer sb= new StringBuffer();
                int count=0;
                // For "a//b/XYZ" the slashes sit at 1, 2 and 4, and the third one appends "XYZ".
                // Later slashes push count past 3 and add nothing, so everything after the third
                // slash is kept whole. With fewer than three slashes the field is set to empty
                // text.
                for(int i = 0; i < result.length(); i++) {
                    if((result.charAt(i) + "").equals("/")) {
                        count++;
                        if(count==3) {
                            sb.append(result.substring(i+1));
                        }
                    }
                }
                et_activity_code.setText(sb);
            }

        btn_go_exchange.setOnClickListener(getSaveListener());
    }
    public View.OnClickListener getSaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any code shorter than 16 characters, the empty field included, is stopped here
                // before any request.
                if (et_activity_code.getText().toString().length() < 16) {
                    DialogHelper.showPrompt(ResultScanActivity.this, R.string.dialog_recharge_code, null);
                } else {
                    HttpHelper.redeem(et_activity_code.getText().toString(), getRequestCallBack());
                }

            }
        };
    }
    public HttpHelper.Callback getRequestCallBack() {
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String result) {
                JSONObject jsonResult = null;
                try {
                    jsonResult = new JSONObject(result);
                    // The balance from data goes into the success prompt; a data object without
                    // balance reads as 0.
                    int data = jsonResult.optJSONObject("data").optInt("balance");
                    String message = getString(R.string.dialog_recharge_code_success, data);
                    DialogHelper.showPrompt(ResultScanActivity.this, message, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    JSONObject data = jsonResult.optJSONObject("data");
                    // Error text comes from data.msg, or from the top-level msg when there is no
                    // data object. A reply that is not JSON only prints a stack trace.
                    String message = data != null ? data.optString("msg") : jsonResult.optString("msg");
                    showAlertBlok(message, 3, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_result_scan;
    }

}
