/*
 * Builds one login or registration input row from a layout: an optional zone label, an edit field,
 * an optional password toggle and an optional send-code button, chosen by styled attributes.
 * Pressing send-code checks the phone number or email set from outside, tells the Callback, and
 * starts a countdown that the Handler drives on the button label one second at a time. The zone
 * label only forwards clicks to the Callback; the chosen zone comes back through setZoneString for
 * display and setZone for checking. Only the two-argument constructor inflates the layout and
 * stores the context.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.utils.ToastUtils;

public class UserLoginInputView extends LinearLayout implements View.OnClickListener {
    private final int totalSeconds = 60;
    private final int minSeconds = 0;
    /**
     * Static, so every instance shares it. The first countdown tick sets it to 1, and this class
     * never resets it.
     */
    private static int codeSent;
    LinearLayout zoneLayout;
    LinearLayout sendCodeLayout;
    TextView zoneText;
    EditText editView;
    CheckBox passwordToggle;
    Button sendCodeButton;
    String phoneNumber;
    String zone;
    String platformName = "ShareSDK";
    Context context;
    /**
     * Seconds left on the countdown. It goes back to totalSeconds when the countdown runs out.
     */
    private int remainingSeconds = totalSeconds;
    Callback callback;
    /**
     * With 0, phoneNumber and zone are checked before sending. With 1, only phoneNumber is
     * checked, and the prompt asks for an email.
     */
    int type = 0;
    private String pendingText;

    public void setType(int type) {
        this.type = type;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Each message 0 shows the remaining count, lowers it by one and posts itself again a second
     * later. From 60 the label reads 60 down to 1. The next tick finds 0, resets the count to 60
     * and, because an earlier tick set codeSent, shows the resend label in the darker colour and
     * enables the button again.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // 正在倒计时
                    if (remainingSeconds > minSeconds) {
                        codeSent = 1;
                        sendCodeButton.setTextColor(Color.GRAY);
                        sendCodeButton.setText(remainingSeconds + context.getString(R.string.tv_resend));
                        remainingSeconds--;
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                        // 倒计时结束
                    } else {
                        remainingSeconds = totalSeconds;
                        if (codeSent != 1) {
                            sendCodeButton.setText(context.getString(R.string.tv_send_code));
                            sendCodeButton.setEnabled(true);
                            countdownHandler.removeMessages(0);
                        } else {
                            sendCodeButton.setTextColor(context.getResources().getColor(R.color._262321));
                            sendCodeButton.setText(context.getString(R.string.tv_resend_2));
                            sendCodeButton.setEnabled(true);
                            countdownHandler.removeMessages(0);
                        }
                    }
                    break;
            }
        }
    };

    public UserLoginInputView(Context context) {
        super(context);
    }

    public UserLoginInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        // The handler and the toasts read this field. initView runs before it is set, so it uses
        // its own parameter instead.
        this.context = context;
    }

    public UserLoginInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        View connectView = LayoutInflater.from(context).inflate(R.layout.view_user_login_register_input, this);
        zoneLayout = (LinearLayout) connectView.findViewById(R.id.ll_zone);
        zoneText = (TextView) connectView.findViewById(R.id.tv_zone);
        editView = (EditText) connectView.findViewById(R.id.edit_view);
        sendCodeLayout = (LinearLayout) connectView.findViewById(R.id.ll_send_code);
        sendCodeButton = (Button) connectView.findViewById(R.id.btn_getcheckcode);
        passwordToggle = (CheckBox) connectView.findViewById(R.id.cb_pwd_eye);
        // Attribute indices: 0 password toggle, 1 hint, 2 input type, 3 send-code button, 4 zone
        // label. The booleans default to hidden.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.user_login_input);
        boolean isPwdInput = ta.getBoolean(0, false);
        boolean showSendCode = ta.getBoolean(3, false);
        boolean showZoneCode = ta.getBoolean(4, false);
        String hint = ta.getString(1);
        int inputType = ta.getInt(2, 0);
        ta.recycle();
        if (isPwdInput) {
            passwordToggle.setVisibility(VISIBLE);
        } else {
            passwordToggle.setVisibility(GONE);
        }
        if (showSendCode) {
            sendCodeLayout.setVisibility(VISIBLE);
        } else {
            sendCodeLayout.setVisibility(GONE);
        }
        if (showZoneCode) {
            zoneLayout.setVisibility(VISIBLE);
        } else {
            zoneLayout.setVisibility(GONE);
        }
        if (!StringUtils.isBlank(hint)) {
            editView.setHint(hint);
        }
        // 0 means digits, 1 plain text and 2 masked text; any other value keeps the layout's input
        // type.
        if (inputType == 0) {
            editView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == 1) {
            editView.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (inputType == 2) {
            editView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        passwordToggle.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        zoneText.setOnClickListener(this);
    }

    // 获得编辑后的文本
    public String getEditString() {
        return editView.getText().toString().trim();
    }

    // 获取区号编辑后的值
    public String getZoneNum() {
        // Reads back the label written by setZoneString through the same extractDigits call.
        return StringUtils.extractDigits(zoneText.getText().toString());
    }


    //获取验证码
    public void requestVerificationCode() {
        // onRequestStart fires before the checks, so it is called even when a toast then stops the
        // request.
        if (callback != null) {
            callback.onRequestStart();
        }
        if (type == 0) {
            // Checks the values given through setPhoneNumber and setZone, not the text typed into
            // the edit field.
            if (StringUtils.isBlank(phoneNumber) || StringUtils.isBlank(zone)) {
                ToastUtils.showToast(context, "请输入区号和手机号");
                return;
            }
            // When NetworkUtils.isRequestBlocked is true, nothing more happens. Otherwise the
            // countdown and the disabled button start only if a callback is set, right after
            // onCodeSent.
            if (!NetworkUtils.isRequestBlocked()) {
                {
                    if (callback != null) {
                        callback.onCodeSent();
                        countdownHandler.sendEmptyMessage(0);
                        sendCodeButton.setEnabled(false);
                    }
                }
            }
        } else if (type == 1) {
            if (StringUtils.isBlank(phoneNumber)) {
                ToastUtils.showToast(context, "请输入邮箱号");
                return;
            } else {
                // Unlike the zone branch, the countdown starts here even without a callback.
                countdownHandler.sendEmptyMessage(0);
                sendCodeButton.setEnabled(false);
                if (callback != null) {
                    callback.onCodeSent();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcheckcode:
                requestVerificationCode();
                break;
            case R.id.cb_pwd_eye:
                // isChecked already holds the state after the click: checked shows the text and
                // unchecked masks it. Unmasking happens only if the field has the masked type, so
                // a field that was never masked keeps its type.
                if (passwordToggle.isChecked()) {
                    passwordToggle.setBackgroundResource(R.drawable.ic_invisible);
                    if (editView.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                        editView.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                } else {
                    passwordToggle.setBackgroundResource(R.drawable.ic_show);
                    editView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.tv_zone:
                if (callback != null) {
                    callback.onZoneClick();
                }
                break;
        }
    }

    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    /**
     * On each send attempt onRequestStart comes first, and onCodeSent follows only when the
     * request passes the checks.
     */
    public interface Callback {
        void onRequestStart();

        void onZoneClick();

        void onCodeSent();
    }

    public void setZoneString(String zone) {
        // The displayed label is separate from the zone checked in requestVerificationCode, which
        // only setZone sets.
        zoneText.setText("+" + StringUtils.extractDigits(zone));
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


}
