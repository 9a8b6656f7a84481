/*
 * Decides where the app goes at launch. It first checks the app signature against
 * Constant.SIGN_SHA_1 and, on non-Google builds, blocks a mismatched copy with a dialog that kills
 * the process. Otherwise, a first launch on a non-DM build shows the privacy dialog; the answer is
 * saved and passed to PrivacyGrantConfig before FeaturesActivity opens. Every other launch goes
 * straight to MainActivity. Each path that leaves finishes the held Activity, and because run
 * shows dialogs it needs the UI thread and a live Activity.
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
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.ChannelUtils;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.utils.PrivacyGrantConfig;
import com.garveto.jinyong.utils.SignatureChecker;

public class WelcomeRunable implements Runnable {
    private Activity context;

    public WelcomeRunable(Activity context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未写入，
        // 用true作为默认值
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        SignatureChecker signCheck = new SignatureChecker(context, Constant.SIGN_SHA_1);
        // On Google builds the check is still computed, but its result is ignored. Both dialog
        // buttons kill the process, so an invalid signature never reaches any activity.
        if (!signCheck.isValid() && !FlavorUtil.isGoogle()) {
            // 签名校验失败，提示下载正版后退出
            AlertDialogUtil.showDialogNoCancel(context, "请到官方网站下载正版！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            if (isFirst && !FlavorUtil.isDM()) {
                //弹出隐私提示
                //"服务协议和隐私政策"
                //"感谢使用金庸听书，点击链接查看：《服务协议》和《隐私政策》。"
                showPrivacyGrantDialog();

            } else {
                // Finishing removes this Activity from the back stack, so Back from MainActivity
                // does not return to it.
                context.startActivity(new Intent(context, MainActivity.class));
                context.finish();
            }
        }
    }

    /**
     * 新用户隐私协议弹窗；同意或拒绝后都进入功能介绍页
     */
    private void showPrivacyGrantDialog(){
        Dialog linkDialog = AlertDialogUtil.showLinkAlertDialog(context,
                "服务协议和隐私政策", "感谢使用金庸听书，点击链接查看："+"《"+"服务协议"+"》"+"和"+"《"+"隐私政策"+"》"+"。"
                , "同意","拒绝"
                , new Runnable() {
                    @Override
                    public void run() {
                        PrivacyGrantResult(true);
                        goFeature();

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        PrivacyGrantResult(false);
                        goFeature();

                    }
                });

        if(linkDialog!=null){

            // Back closes the privacy dialog as a refusal: it records false, opens
            // FeaturesActivity the same way goFeature does, and finishes. Returning false leaves
            // the key event unconsumed.
            linkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        PrivacyGrantResult(false);
                        Intent intent=new Intent(context, FeaturesActivity.class);
                        intent.putExtra("title",R.string.label_welcome_btn);
                        context.startActivity(intent);
                        dialog.dismiss();
                        context.finish();
                    }
                    return false;
                }
            });
        }

    }

    private void goFeature(){
        Intent intent=new Intent(context, FeaturesActivity.class);
        // The title extra is the string resource id, an int, not the resolved text.
        intent.putExtra("title",R.string.label_welcome_btn);
        context.startActivity(intent);
        context.finish();
    }
    private void PrivacyGrantResult(boolean PrivacyGrant){
        String Channel;
        // Google and DM builds take the channel from the flavor. Other builds read it from
        // ChannelUtils, and a null or empty result becomes "dev".
        if(FlavorUtil.isGoogle()||FlavorUtil.isDM()){
            Channel = FlavorUtil.getChannelName();
        }else {
            Channel= ChannelUtils.getChannel(context);
            if(Channel== null || "".equals(Channel)){
                Channel= "dev";
            }
        }


            //新用户
            //新用户，直接保存隐私协议是否同意
            SPUtils.getInstance(context).save(Constant.OLD_USER_PRIVACY_TAG,true);
            // Both preferences are written before UMinit, so the stored answer is already in place
            // when UMinit runs with the same flag and channel.
            SPUtils.getInstance(context).save(Constant.PRIVACYGRANT,PrivacyGrant);

        //UM初始化
        PrivacyGrantConfig privacyGrantConfig = new PrivacyGrantConfig();
        privacyGrantConfig.UMinit(context,Channel,PrivacyGrant);


    }




}
