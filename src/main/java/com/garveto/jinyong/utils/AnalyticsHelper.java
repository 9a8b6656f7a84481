/*
 * Starts the Umeng and MobSDK analytics services according to the user's privacy consent, and
 * separately hands a per-device identifier to the network client and download storage. The consent
 * overload pre-initialises Umeng, reports the grant, and completes Umeng initialisation only when
 * consent is granted, while MobSDK receives the result either way.
 */
package com.garveto.jinyong.utils;

import android.content.Context;

import com.garveto.jinyong.helper.DeviceIdHelper;
import com.garveto.jinyong.v3.net.ApiClient;
import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsHelper {


    public void init(Context context, String channel, boolean granted) {
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", channel);
        UMConfigure.submitPolicyGrantResult(context, granted);
        if (granted) {
            UMConfigure.init(context,  "YOUR_UMENG_APP_KEY", channel,
                    UMConfigure.DEVICE_TYPE_PHONE, null );
            // Page collection is switched on only after the full init, so it never runs without
            // consent.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        }

        MobSDK.submitPolicyGrantResult(granted);
    }

    public void init(Context context) {
        DeviceIdHelper deviceIdHelper = new DeviceIdHelper(context);
        // The same device id serves as both the API device UUID and the storage passphrase.
        ApiClient.setDeviceUuid(deviceIdHelper.getDeviceId(context));
        com.lzy.okhttpserver.StorageUtils.setPassphrase(deviceIdHelper.getDeviceId(context));
    }
}
