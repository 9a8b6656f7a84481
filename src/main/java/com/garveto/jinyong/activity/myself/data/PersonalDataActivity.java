/*
 * Shows and edits the current login's profile: nickname, username, avatar, phone, email and a zone
 * picked from an area picker. initData fills the name fields and the circular avatar from
 * MyApplication.currentLoginTo. onResume reads the login again each time the screen returns and
 * refreshes the phone and email status, masking the phone's middle digits. Row clicks open editing
 * screens. The avatar and nickname screens are started for a result with request codes 1 and 2,
 * and onActivityResult writes their returned values straight into the views without reading the
 * login again.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.BindingPhoneActivity;
import com.garveto.jinyong.activity.myself.ChangeHeaderActivity;
import com.garveto.jinyong.activity.myself.ReplaceNicknameActivity;
import com.garveto.jinyong.activity.myself.password.ChangePasswordActivity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.utils.CircleTransform;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.widget.picker.AreaPicker;
import com.garveto.jinyong.widget.picker.DatePicker;
import com.garveto.jinyong.widget.picker.PickerDialog;
import com.garveto.jinyong.widget.picker.PickerListener;
import com.garveto.jinyong.widget.picker.PickerNode;
import com.garveto.jinyong.widget.picker.TimePicker;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {
    private String savedValue;
    public RelativeLayout bindingLayout;
    public RelativeLayout phoneLayout;
    public RelativeLayout emailLayout;
    public RelativeLayout zoneLayout;
    public RelativeLayout nicknameLayout;
    public RelativeLayout passwordLayout;

    TextView emailStatusText;
    TextView phoneStatusText;
    TextView nicknameText;
    TextView usernameText;
    ImageView headerImage;
    ScrollView scrollView;
    /**
     * A snapshot taken in initData; onResume reads the login afresh instead of using this field.
     */
    private LoginTo loginInfo;

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no login, the name fields and the avatar keep their layout contents.
        loginInfo = MyApplication.currentLoginTo();
        if (loginInfo != null) {
            nicknameText.setText(loginInfo.nickname);
            usernameText.setText(loginInfo.username);
            // The small default head image is shown while loading and if the load fails.
            Glide.with(this).load(loginInfo.head)
                    .placeholder(R.drawable.tou_small)
                    .error(R.drawable.tou_small)
                    .transform(new CircleTransform(PersonalDataActivity.this, 90))
                    .crossFade().into(headerImage);
        }
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_person_data));
        enableBackButton();
    }

    @Override
    public void initViews() {
        headerImage = (ImageView) findViewById(R.id.iv_header);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nicknameLayout = (RelativeLayout) findViewById(R.id.fl_nickname);
        usernameText = (TextView) findViewById(R.id.tv_username);
        zoneLayout = (RelativeLayout) findViewById(R.id.rl_zone);
        phoneStatusText = (TextView) findViewById(R.id.binding_account_phone_status);
        phoneLayout = (RelativeLayout) findViewById(R.id.fl_phone_number);
        emailStatusText = (TextView) findViewById(R.id.binding_account_email_status);
        emailLayout = (RelativeLayout) findViewById(R.id.fl_email_number);

        bindingLayout = (RelativeLayout) findViewById(R.id.fl_bangding);
        // The binding row starts hidden; its click listener is still attached below.
        bindingLayout.setVisibility(View.GONE);

        passwordLayout = (RelativeLayout) findViewById(R.id.fl_xiugai);
        scrollView = (ScrollView) findViewById(R.id.ptrsv);

        nicknameLayout.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        bindingLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
    }


    /**
     * Maps 0 to an area picker, 1 to a date picker and 2 to a time picker, each reporting to
     * pickerListener; any other type returns null.
     */
    PickerDialog createPicker(int pickerType, final int id) {
        PickerDialog dialog = null;
        switch(pickerType) {
            case 0:
                dialog = AreaPicker.newInstance(id, pickerListener);
                break;
            case 1:
                dialog = DatePicker.newInstance(id, pickerListener);
                break;
            case 2:
                dialog = TimePicker.newInstance(id, pickerListener);
                break;
        }

        return dialog;
    }

    PickerListener pickerListener = new PickerListener() {
        public void onPicked(PickerDialog dialog) {
            // Only area picks are handled; date and time picks do nothing here.
            if (dialog instanceof AreaPicker) {
                AreaPicker areaPicker = (AreaPicker)dialog;
                PickerNode selectedNode = areaPicker.getSelectedNode();
                StringBuilder sb = new StringBuilder(selectedNode.getText());
                // Walks up to the root, putting each parent's text in front, so the string reads
                // from the top level down. Example: leaf C under B under A gives ABC.
                while (selectedNode.getParent() != null) {
                    selectedNode = selectedNode.getParent();
                    sb.insert(0,selectedNode.getText());
                }
            }
        }

        public void onCancelled(PickerDialog dialog) {

        }
    };

    /**
     * 隐藏手机号第4至6位
     */
    public String maskPhone(String phone) {
        // Replaces indexes 3 to 5 with asterisks and copies every other character, so the length
        // is unchanged. Example: 0123456789 becomes 012***6789, and 1234567 becomes 123***7. Null,
        // empty or 6-character-or-shorter input returns an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
            for (int i = 0; i < phone.length(); i++) {
                char c = phone.charAt(i);
                if (i >= 3 && i <= 5) {
                    stringBuilder.append('*');
                } else {
                    stringBuilder.append(c);
                }
            }
        }

        return stringBuilder.toString();
    }

    void showPicker(){
        // Always opens the area picker, so createPicker never returns null here.
        PickerDialog dialog = createPicker(0,0);
        dialog.show(getFragmentManager(), "view");
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_personal_data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing.
        if (resultCode == RESULT_OK) {
            // Failures such as a null data intent arriving with RESULT_OK are caught and printed,
            // and the views stay unchanged.
            try {
                // Request 1 comes from the avatar screen; a missing head extra leaves the current
                // image in place.
                if (requestCode == 1) {
                    String head = data.getStringExtra("head");
                    if(head != null){
                        Glide.with(PersonalDataActivity.this).load(head)
                                .placeholder(R.drawable.tou_small)
                                .error(R.drawable.tou_small)
                                .transform(new CircleTransform(PersonalDataActivity.this, 90))
                                .crossFade().into(headerImage);
                    }
                } else{
                    // Any other request code is read as a new nickname; onClick starts only the
                    // nickname screen with code 2.
                    nicknameText.setText(data.getStringExtra("nickname"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        String notBoundLabel = getString(R.string.label_binding_not);
        // Shared by the avatar and password cases, each of which sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_zone:
                // The zone row opens the area picker.
                showPicker();
                break;
            case R.id.fl_nickname:
                Intent intentNick = new Intent(this, ReplaceNicknameActivity.class);
                // onActivityResult treats request code 2 as a nickname result.
                startActivityForResult(intentNick, 2);
                break;
            case R.id.iv_header:
                intent.setClass(this, ChangeHeaderActivity.class);
                // Request code 1 routes the returned head value back to the avatar view.
                startActivityForResult(intent, 1);
                break;

            case R.id.fl_phone_number:
                if(!phoneStatusText.equals(notBoundLabel)) {
                    startActivity(new Intent(this, BindingPhoneActivity.class));
                }
                break;

            case R.id.fl_email_number:
                emailStatusText.equals(notBoundLabel);
                break;
            case R.id.fl_xiugai:
                intent.setClass(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty or missing phone shows the not-bound label. A number of 6 characters or fewer
        // masks to an empty string.
        LoginTo login = MyApplication.currentLoginTo();
        if(login != null && !TextUtils.isEmpty(login.phone)) {
            String phone = maskPhone(login.phone);
            phoneStatusText.setText(phone);
        } else {
            phoneStatusText.setText(getString(R.string.label_binding_not));
        }

        // An empty or missing email shows the not-bound label. Otherwise the email is shown
        // unmasked.
        if(login != null && !TextUtils.isEmpty(login.email)) {
            emailStatusText.setText(login.email);
        } else {
            emailStatusText.setText(R.string.label_binding_not);
        }
    }
}
