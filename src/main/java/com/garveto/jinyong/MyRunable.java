/*
 * Decides where the app goes after launch: it checks the package signature against a fixed
 * fingerprint, then either opens the main screen, shows a privacy-agreement dialog on first
 * launch, or blocks use. Every exit from the privacy dialog (agree, refuse, or the back key) first
 * records the choice through PrivacyGrantResult and then opens the features screen, finishing the
 * launching activity. The only state is the activity held in the context field. run must execute
 * on the UI thread because it shows dialogs and starts activities.
 */
package com.garveto.jinyong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.KeyEvent;

import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.myself.FeaturesActivity;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.ChannelUtils;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.utils.PrivacyGrantConfig;
import com.garveto.jinyong.utils.SignatureChecker;
import com.umeng.commonsdk.UMConfigure;

public class MyRunable implements Runnable {

    /**
     * Used both as the Context for preferences and intents and as the Activity that finish()
     * closes once navigation starts.
     */
    private Activity context;


    public MyRunable(Activity context) {
        this.context = context;
    }

    @Override
    public void run() {

        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written, so a fresh install takes the
        // first-launch path; this class only reads the flag.
        boolean isFirst = sp.getBoolean("isFirst", true);
        SignatureChecker signCheck = new SignatureChecker(context, "A6:01:8E:34:3E:D5:AC:7B:D9:32:D8:36:46:41:65:EF:12:CE:C5:93");
        //判断是否为正版
        if (signCheck.isValid()) {
            // The privacy dialog shows only on a first launch in a non-DM flavor; every other
            // valid launch goes straight to MainActivity.
            if (isFirst && !FlavorUtil.isDM()) {
                showPrivacyGrantDialog();
            } else {
                //进入主界面
                context.startActivity(new Intent(context, MainActivity.class));
                // Finishing right after starting MainActivity removes the launch screen from the
                // back stack.
                context.finish();
            }
        } else {
            // Both buttons of this non-cancelable dialog kill the current process, so the user
            // cannot continue past a failed signature check.
            AlertDialogUtil.showDialogNoCancel(context, "请到官方网站下载正版！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Process.killProcess(Process.myPid());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Process.killProcess(Process.myPid());
                        }
                    });
        }
    }

    private void showPrivacyGrantDialog() {
        // The two Runnables are the agree and refuse callbacks; both end on the features screen
        // and differ only in the value recorded.
        Dialog PrivacyGrantDialog = AlertDialogUtil.showLinkAlertDialog(context,
                "服务协议和隐私政策",
                "感谢使用金庸听书，点击链接查看：《服务协议》和《隐私政策》。",
                "同意",
                "拒绝",
                new Runnable() {
                    @Override
                    public void run() {
                        PrivacyGrantResult(true);
                        goFeature();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        PrivacyGrantResult(false);
                        goFeature();
                    }
                });

        // Guarded because showLinkAlertDialog may return null, in which case no back-key handling
        // is attached.
        if (PrivacyGrantDialog != null) {
            PrivacyGrantDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Pressing back counts as refusal and navigates the same way goFeature does,
                    // also dismissing the dialog; returning false leaves the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        PrivacyGrantResult(false);
                        Intent intent = new Intent(context, FeaturesActivity.class);
                        intent.putExtra("title", R.string.label_welcome_btn);
                        context.startActivity(intent);

                        dialog.dismiss();
                        context.finish();
                    }
                    return false;
                }
            });
        }
    }

    private void goFeature() {
        //进入引导
        Intent intent = new Intent(context, FeaturesActivity.class);
        // The extra carries a string resource id (an int), not the text itself.
        intent.putExtra("title", R.string.label_welcome_btn);
        context.startActivity(intent);
        context.finish();
    }

    private void PrivacyGrantResult(boolean isGrant) {
        String channel;

        // Google and DM flavors take the channel from the build flavor; others read it at runtime
        // and fall back to "dev", e.g. a null or "" result becomes "dev".
        if (FlavorUtil.isGoogle() || FlavorUtil.isDM()) {
            channel = FlavorUtil.getChannelName();
        } else {
            channel = ChannelUtils.getChannel(context);
            if (channel == null || "".equals(channel))
                channel = "dev";
        }
        // Written as true whichever choice was made, while PrivacyGrant stores the actual answer.
        SPUtils.getInstance(context).save("oldUserPrivacyTag", true);
        UMConfigure.submitPolicyGrantResult(context, isGrant);
        SPUtils.getInstance(context).save("PrivacyGrant", isGrant);

        PrivacyGrantConfig mPrivacyGrantConfig = new PrivacyGrantConfig();
        // Analytics initialization happens only after consent, with the channel chosen above; the
        // Mob grant result is submitted in both cases.
        if (isGrant) mPrivacyGrantConfig.UMinit(context, channel);

        mPrivacyGrantConfig.MobSubmitPolicyGrant(isGrant);
    }
}
