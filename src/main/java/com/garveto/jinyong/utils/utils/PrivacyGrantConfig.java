/*
 * Passes the user's privacy decision to the Umeng and MobSDK analytics SDKs and supplies a device
 * id to networking and file code. The three-argument UMinit always pre-initializes Umeng and
 * submits the grant result, and fully initializes Umeng only when consent is given. The page
 * collection mode and the MobSDK grant are set either way. initDeviceUUID reads the id from
 * DeviceIdHelper and hands it to RetrofitFactory and FileHelper.
 */
package com.garveto.jinyong.utils.utils;

import android.content.Context;

import com.garveto.jinyong.helper.DeviceIdHelper;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.lzy.okhttpserver.FileHelper;
import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class PrivacyGrantConfig {
    public void UMinit(Context context, String pkg, boolean privacy_status){
        UMConfigure.preInit(context,"YOUR_UMENG_APP_KEY",pkg);
        // The grant result is submitted after preInit and before init, so init runs only once
        // consent has been recorded.
        UMConfigure.submitPolicyGrantResult(context, privacy_status);
        if(privacy_status){
            UMConfigure.init(context,"YOUR_UMENG_APP_KEY",pkg, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        MobSDK.submitPolicyGrantResult(privacy_status);
    }

    /**
     * Analytics start for a caller that has already submitted the grant result to UMConfigure and
     * calls this only after consent.
     */
    public void UMinit(Context context, String pkg){
        UMConfigure.preInit(context,"YOUR_UMENG_APP_KEY",pkg);
        UMConfigure.init(context,"YOUR_UMENG_APP_KEY",pkg, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    /**
     * Updates only MobSDK's grant and leaves Umeng as it is.
     */
    public void MobSubmitPolicyGrant(boolean privacy_status){
        MobSDK.submitPolicyGrantResult(privacy_status);
    }

    public void initDeviceUUID(Context context){
        DeviceIdHelper dh=new DeviceIdHelper(context);
        RetrofitFactory.setDeviceUUID(dh.getDeviceId(context));
        FileHelper.setKey(dh.getDeviceId(context));
    }

}
