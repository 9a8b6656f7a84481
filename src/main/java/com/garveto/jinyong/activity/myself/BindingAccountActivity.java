/*
 * Shows whether the user has linked Sina Weibo, QQ and WeChat accounts through ShareSDK, and lets
 * them link or unlink each one by tapping its row. initViews binds the rows and labels, and
 * initData packs the labels into status in Weibo, QQ, WeChat order. On each resume, initializeView
 * reloads the platform list and writes each stored nickname into its label. A tap either asks
 * before removing a valid authorization or starts authorize with this activity as listener. A
 * successful authorization goes through the handler to redraw the labels.
 */
package com.garveto.jinyong.activity.myself;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.v3.base.BaseActivity;

import java.util.HashMap;

/**
 * 账户绑定
 */
public class BindingAccountActivity extends BaseActivity implements PlatformActionListener, View.OnClickListener {
    public RelativeLayout binding_account_qq_layout;
    public RelativeLayout binding_account_sina_weibo_layout;
    public RelativeLayout binding_account_weixin_layout;
    TextView binding_account_qq_status;
    TextView binding_account_sina_weibo_status;
    TextView binding_account_weixin_status;

    @Override
    public void initData(Bundle savedInstanceState) {
        // status[i] is paired with platforms[postions[i]], so status[0] is Weibo at index 0,
        // status[1] is QQ at index 4 and status[2] is WeChat at index 2. The array holds the label
        // references present at this moment, so initViews must already have filled them.
        status = new TextView[]{binding_account_sina_weibo_status, binding_account_qq_status, binding_account_weixin_status};
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels are reloaded on every resume, so a binding changed while another screen was
        // open shows up on return.
        initializeView();
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_binding_account;
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_binding_account));
        enableBackButton();
    }


    /**
     * This stays null until the first initializeView; onClick indexes into it directly.
     */
    private Platform[] platforms = null;
    // ShareSDK 平台列表中的下标：新浪微博、QQ、微信
    private int postions[] = {0, 4, 2};
    private TextView[] status = null;

    /**
     * 更新界面
     */
    public void initializeView() {
        // The list is fetched again on each refresh rather than kept from the first call.
        platforms = ShareSDK.getPlatformList();

        for (int i = 0; i < postions.length; i++) {
            try {
                // Any exception from a missing platform or stored value is caught below, so one
                // bad entry does not stop the other labels from updating.
                String nickname = platforms[postions[i]].getDb().get("nickname");    //账号名称
                // An empty nickname leaves the label as it was.
                if (!"".equals(nickname)) {
                    status[i].setText(String.format("@%s", nickname));
                    status[i].setTextColor(0xffc4814f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Platform platform = null;
        TextView statuText = null;
        switch (v.getId()) {
            case R.id.binding_account_weixin_layout: {  //微信
                platform = platforms[2];
                statuText = status[2];
            }
            break;
            case R.id.binding_account_sina_weibo_layout: { //新浪微博
                platform = platforms[0];
                statuText = status[0];
            }
            break;
            case R.id.binding_account_qq_layout: { //QQ
                // The QQ platform sits at index 4 of the platform list but uses status[1],
                // matching the pairing in postions.
                platform = platforms[4];
                statuText = status[1];
            }
            break;
        }

        // The same row acts as a toggle: a valid authorization offers unbinding, and anything else
        // starts a new authorization.
        if (platform.isAuthValid()) {   //isAuthValid():授权是否有效
            final Platform finalPlatform = platform;
            final TextView finalStatu = statuText;
            // 点击已经绑定第三方账号的取消绑定
            DialogHelper.showAsk(this, R.string.dialog_share_cache, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any button other than DialogInterface.BUTTON_POSITIVE leaves the binding
                    // in place.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        finalPlatform.removeAccount(true);
                        // Only the label is reset here; the next initializeView reads the platform
                        // state again.
                        finalStatu.setTextColor(0xff626262);
                        finalStatu.setText(R.string.label_binding_not);
                    }
                }
            });

        } else {  //没有绑定，authorize():获取授权
            // Registering the activity is what routes the authorization result to onComplete.
            platform.setPlatformActionListener(this);   //设置监听
            platform.authorize();
        }
    }


    /**
     * The Handler is created with the activity on the thread that builds it, so initializeView
     * runs there whichever thread posts the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initializeView();
        }
    };

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {    //authorize()的成功回调
        handler.sendEmptyMessage(0);
    }

    /**
     * Failure and cancellation leave the labels unchanged.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void initViews() {
        binding_account_sina_weibo_status = (TextView) findViewById(R.id.binding_account_sina_weibo_status);
        binding_account_sina_weibo_layout = (RelativeLayout) findViewById(R.id.binding_account_sina_weibo_layout);
        binding_account_qq_status = (TextView) findViewById(R.id.binding_account_qq_status);
        binding_account_qq_layout = (RelativeLayout) findViewById(R.id.binding_account_qq_layout);
        binding_account_weixin_status = (TextView) findViewById(R.id.binding_account_weixin_status);
        binding_account_weixin_layout = (RelativeLayout) findViewById(R.id.binding_account_weixin_layout);

        // All three rows share onClick, which tells them apart by view id.
        binding_account_sina_weibo_layout.setOnClickListener(this);
        binding_account_qq_layout.setOnClickListener(this);
        binding_account_weixin_layout.setOnClickListener(this);
    }
}
