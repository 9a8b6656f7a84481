/*
 * Shows the logged-in user's bound phone number, masked, or a prompt to bind one when none is
 * bound; the button opens SetNewPhoneNumberActivity. The display is refreshed in onResume, so a
 * number changed on that screen shows on return.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.SetNewPhoneNumberActivity;
import com.garveto.jinyong.v3.base.BaseActivity;

/**
 * 验证手机号
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {
    TextView phoneNumberText;
    Button replaceButton;

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.binding_phone));
        enableBackButton();
    }

    @Override
    public void initViews() {
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
        replaceButton = (Button) findViewById(R.id.btn_replace_phone_number);
        replaceButton.setOnClickListener(this);

    }

    /**
     * 字符串中间部分内容不显示*
     */
    public String encryptPhoneNumber(String strPhoneNumber) {
        char ch;
        int len = 0;
        StringBuilder strRet = new StringBuilder();
        // Strings longer than six characters keep everything except positions 3 to 5, which become
        // '*': "13812345678" gives "138***45678". Null, empty or shorter input returns an empty
        // string.
        if (!TextUtils.isEmpty(strPhoneNumber) && strPhoneNumber.length() > 6) {
            len = strPhoneNumber.length();
            for (int i = 0; i < len; i++) {
                ch = strPhoneNumber.charAt(i);
                if (i >= 3 && i <= 5) {
                    ch = '*';
                }
                strRet.append(ch);
            }
        }
        return strRet.toString();
    }

    public void setPhoneNumber() {
        String key = getString(R.string.current_phone_number);
        // A phone stored as the text "null" counts as unbound, the same as a real null.
        if (MyApplication.currentLoginTo().phone == null || "null".equals(MyApplication.currentLoginTo().phone)) {
            phoneNumberText.setText(R.string.tv_no_bangding);
            replaceButton.setText(R.string.tv_click_bingding);
        } else {
            String phone = MyApplication.currentLoginTo().phone;
            String value = encryptPhoneNumber(phone);
            // The masked number is appended directly after the resource label, with no separator
            // added here.
            String formattedPhone = key + value;
            phoneNumberText.setText(formattedPhone);
        }

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_binding_phone;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_replace_phone_number) {
            Intent intent = new Intent(this, SetNewPhoneNumberActivity.class);
            // way is 1 when a number is bound and 0 when there is none (null or stored as "null"),
            // as setPhoneNumber shows it. With no user, nothing starts.
            if (MyApplication.currentLoginTo() == null) {

            } else if(MyApplication.currentLoginTo().phone != null && !MyApplication.currentLoginTo().phone.equals("null")){
                intent.putExtra("way",1);
                startActivity(intent);
            }else{
                intent.putExtra("way",0);
                startActivity(intent);
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on the first show and again after returning from the number screen, so the
        // shown number follows any change made there.
        setPhoneNumber();

    }
}
