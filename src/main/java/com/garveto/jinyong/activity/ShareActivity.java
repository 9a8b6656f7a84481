/*
 * Shows a dialog-styled grid of share targets for one book and sends a prepared text, cover and
 * link through ShareSDK to the chosen target. Book id, cover and title come from the starting
 * intent in initData, which also fills the grid; it uses shareGrid, so initViews must have run
 * before it. Each target method registers this activity as the PlatformActionListener, and every
 * result callback becomes a numbered message on resultHandler, which shows a toast and then closes
 * the activity with RESULT_OK whatever the outcome. The cancel button, the outer layout and the
 * back key close it without sharing.
 */
package com.garveto.jinyong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.ShareAdapter;
import com.garveto.jinyong.v3.base.BaseActivity;

import java.util.HashMap;

/**
 * 分享页面
 */

public class ShareActivity extends BaseActivity implements PlatformActionListener, View.OnClickListener {


    /**
     * Assigned in initViews and null until then.
     */
    GridView shareGrid;

    Button cancelButton;
    RelativeLayout shareLayout;


    private String shareId;
    /**
     * Built once in initData from the title and id and reused by every target; shareTitle only
     * feeds this text.
     */
    private String shareText;
    private String shareTitle;
    private String shareCover;


    /*****************************************
     * 事件处理
     ***************************************
     */
    Handler resultHandler = new Handler() {

        // Codes are 1 success, 2 cancel, 3 error with msg.obj appended, and 4 a fixed install
        // prompt for QQ; any other code shows nothing but still finishes. The no-argument Handler
        // is bound to the looper of the thread that created the activity, so the toasts and finish
        // run there whichever thread delivers the SDK callback.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Toast.makeText(getApplicationContext(), getString(R.string.label_share_success), Toast.LENGTH_LONG).show();
                    break;
                }
                case 2: {
                    Toast.makeText(getApplicationContext(), getString(R.string.label_share_cancel), Toast.LENGTH_LONG).show();
                    break;
                }
                case 3: {
                    // When the throwable has no message, msg.obj is null and the text ends in
                    // "null".
                    Toast.makeText(getApplicationContext(), getString(R.string.label_share_error) + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                }
                case 4:
                    Toast.makeText(getApplicationContext(), "请安装QQ客户端", Toast.LENGTH_LONG).show();
                    break;
            }
            // Every message ends the activity, so the first result delivered closes it.
            setResult(RESULT_OK);
            finishWithAnimation();
        }
    };

    /**
     * 分享到微信朋友圈
     */
    private void shareToWechatMoments() {
        ShareParams sp = new ShareParams();
        sp.setTitle(getString(R.string.app_name));
        // Moments and Wechat send a webpage share whose url and title url both point at the book's
        // share page built from shareId; a null shareId makes the path end in "null".
        sp.setUrl("https://share.example/book/share/" + shareId);
        sp.setTitleUrl("https://share.example/book/share/" + shareId); // 标题的超链接
        sp.setText(shareText);
        sp.setImageUrl(shareCover);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
        // 执行分享
        wechatMoments.share(sp);
    }

    /**
     * 分享到qq
     */
    private void shareToQQ() {
        ShareParams sp = new ShareParams();
        sp.setTitle(getString(R.string.app_name));
        sp.setTitleUrl("https://share.example/book/share/" + shareId); // 标题的超链接
        sp.setText(shareText);
        sp.setImageUrl(shareCover);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
        // 执行分享
        qq.share(sp);
    }

    /**
     * 分享到空间
     */
    private void shareToQZone() {
        ShareParams sp = new ShareParams();
        sp.setTitle(getString(R.string.app_name));
        sp.setTitleUrl("https://share.example/book/share/" + shareId); // 标题的超链接
        sp.setText(shareText);
        sp.setImageUrl(shareCover);
        // QZone is the only target that also sets a site name and site url.
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl("http://www.site.example/home/");

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
        // 执行分享
        qzone.share(sp);
    }

    /**
     * 分享到微信
     */
    private void shareToWechat() {
        ShareParams sp = new ShareParams();
        sp.setTitle(getString(R.string.app_name));
        sp.setUrl("https://share.example/book/share/" + shareId);
        sp.setTitleUrl("https://share.example/book/share/" + shareId); // 标题的超链接
        sp.setText(shareText);
        sp.setImageUrl(shareCover);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // If getPlatform returns null, nothing is shared and no listener is set, so no result
        // message arrives and the dialog stays open.
        if (wechat != null) {
            wechat.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
            // 执行分享
            wechat.share(sp);
        }
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo() {
        ShareParams sp = new ShareParams();
        // Weibo gets no link, only the title, text and cover.
        sp.setTitle(getString(R.string.app_name));
        sp.setText(shareText);
        sp.setImageUrl(shareCover);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
        // 执行分享
        weibo.share(sp);
    }

    /**
     * 分享短信
     */
    private void shareBySms() {
        ShareParams sp = new ShareParams();
        sp.setAddress("");
        // The SMS share carries only the text, which already holds the title and id.
        sp.setText(shareText);

        Platform shortMessage = ShareSDK.getPlatform(ShortMessage.NAME);
        shortMessage.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
        // 执行分享
        shortMessage.share(sp);
    }


    private class ShareItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions map by index to targets 0 to 5, so this order must match the items
            // ShareAdapter shows; any other position does nothing.
            switch (position) {
                case 0: {
                    shareToWechatMoments();
                    break;
                }
                case 1: {
                    shareToWechat();
                    break;
                }
                case 2: {
                    shareToQQ();
                    break;
                }
                case 3: {
                    shareToQZone();
                    break;
                }
                case 4: {
                    shareToWeibo();
                    break;
                }
                case 5: {
                    shareBySms();
                    break;
                }
            }
        }
    }


    /**
     * finish is called before overridePendingTransition so the dialog exit animation replaces the
     * default closing transition.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // 宽度铺满，高度自适应
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);

        // getStringExtra returns null for a missing extra; a missing title or id then appears as
        // "null" in the formatted share text.
        shareId = getIntent().getStringExtra("id");
        shareCover = getIntent().getStringExtra("cover");
        shareTitle = getIntent().getStringExtra("title");
        shareText = getString(R.string.label_share_model, shareTitle, shareId);

        shareGrid.setAdapter(new ShareAdapter(this));
        shareGrid.setOnItemClickListener(new ShareItemClickListener());
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews() {
        shareGrid = (GridView) findViewById(R.id.gridview_share);
        cancelButton = (Button) findViewById(R.id.btn_cancel_share);
        shareLayout = (RelativeLayout) findViewById(R.id.rv_share);

        // The outer layout shares the cancel handler, so a tap on it outside the grid items also
        // closes the dialog.
        cancelButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_share;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        resultHandler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_cancel_share || i == R.id.rv_share) {
            finishWithAnimation();
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        resultHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        // A QZone error queues message 4 before the general error message 3, so the install prompt
        // is handled first and closes the activity.
        if (platform.getName().equals(QZone.NAME)) {
            resultHandler.sendEmptyMessage(4);
        }
        // 操作失败
        Message msg = new Message();
        msg.what = 3;
        msg.obj = throwable.getMessage();
        resultHandler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithAnimation();
        }
        // Back is handled by finishWithAnimation and is still passed on to the superclass.
        return super.onKeyDown(keyCode, event);
    }


}
