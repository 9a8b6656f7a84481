/*
 * Decides where the launch screen goes once run. It verifies the app signature against the beta or
 * release fingerprint. If that passes, a first run gets a privacy consent dialog and any later run
 * opens MainActivity, with the held activity finished either way. Every consent outcome (accept,
 * refuse or the back key) stores the choice, starts analytics with the resolved channel and opens
 * FeaturesActivity. A failed check shows a non-cancelable alert whose two buttons both kill the
 * process.
 */
package com.garveto.jinyong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.myself.FeaturesActivity;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.utils.AnalyticsHelper;
import com.garveto.jinyong.utils.ChannelUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.SignatureChecker;

public class SplashTask implements Runnable {
    private Activity activity;

    public SplashTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The channel is the preset one for debug builds or whenever one is preset; otherwise it is
     * whatever ChannelUtils reports, with null or empty falling back to "dev". Both preferences
     * are written before analytics starts.
     */
    private void savePrivacyChoice(boolean granted) {
        String channel;
        if (NetworkUtils.isDebugBuild() || NetworkUtils.hasPresetChannel()) {
            channel = NetworkUtils.getPresetChannel();
        } else {
            channel = ChannelUtils.getChannel(activity);
            if (channel == null || "".equals(channel)) {
                channel = "dev"; // fallback/dev
            }
        }
        PreferenceHelper.getInstance(activity).put(AppConstants.OLD_USER_PRIVACY_TAG, true);
        PreferenceHelper.getInstance(activity).put(AppConstants.PRIVACY_GRANT_KEY, granted);
        new AnalyticsHelper().init(activity, channel, granted);
    }

    private void openFeaturesAndFinish() {
        Intent intent = new Intent(activity, FeaturesActivity.class);
        intent.putExtra("title", R.string.label_welcome_btn);
        activity.startActivity(intent);
        activity.finish();
    }

    private void showPrivacyDialog() {
        Dialog dialog = DialogUtils.createLinkAlert(activity,
                "服务协议和隐私政策",
                "感谢使用金庸听书，点击链接查看：《服务协议》和《隐私政策》。",
                "同意", "拒绝",
                new Runnable() { @Override public void run() { savePrivacyChoice(true); openFeaturesAndFinish(); } },
                new Runnable() { @Override public void run() { savePrivacyChoice(false); openFeaturesAndFinish(); } });
        // If createLinkAlert returns null, no key listener is attached, so the back key gets no
        // consent handling.
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Treated like refusing: it stores false and opens FeaturesActivity, but
                    // unlike the button path it also dismisses the dialog itself before finishing.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        savePrivacyChoice(false);
                        Intent intent = new Intent(activity, FeaturesActivity.class);
                        intent.putExtra("title", R.string.label_welcome_btn);
                        activity.startActivity(intent);
                        dialogInterface.dismiss();
                        activity.finish();
                    }
                    // Returning false leaves the key event unconsumed, so the dialog's default key
                    // handling still runs afterwards.
                    return false;
                }
            });
        }
    }

    public void run() {
        SharedPreferences preferences =
                activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing isFirst entry counts as a first run, so a fresh install gets the consent
        // dialog once the signature passes.
        boolean isFirst = preferences.getBoolean("isFirst", true);

        SignatureChecker signatureChecker;
        // Debug builds and builds flagged by usesBetaSignature are checked against the beta
        // fingerprint and all others against the release one, so the signing key must match the
        // build type or the kill alert appears.
        if (NetworkUtils.isDebugBuild() || NetworkUtils.usesBetaSignature()) {
            signatureChecker = new SignatureChecker(activity, AppConstants.BETA_CERT_SHA1);
        } else {
            signatureChecker = new SignatureChecker(activity, AppConstants.RELEASE_CERT_SHA1);
        }

        if (signatureChecker.isValid()) {

            if (isFirst) {
                showPrivacyDialog();
            } else {
                Intent secondAct = new Intent(activity, MainActivity.class);
                activity.startActivity(secondAct);
                activity.finish();
            }
        } else {
            DialogUtils.showNonCancelableOkCancelAlert(activity, "请到官方网站下载正版！", (dialog, which) -> {
                android.os.Process.killProcess(android.os.Process.myPid());
            }, (dialog, which) -> {
                android.os.Process.killProcess(android.os.Process.myPid());
            });
        }
    }
}
