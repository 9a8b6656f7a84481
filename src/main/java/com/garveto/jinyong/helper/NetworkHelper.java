/*
 * Reports whether the active network is mobile, Wi-Fi or absent by reading ConnectivityManager
 * through a stored context. getInstance lazily creates one shared instance that keeps the first
 * context passed. The public constructor still allows separate instances, each with its own
 * context.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检测
 */
public class NetworkHelper {

    /**
     * Re-exports the platform broadcast action so receivers can register for connectivity changes
     * through this class.
     */
    public static final String CONNECTIVITY_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;

    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_NONE = -1;

    private Context context;

    private static NetworkHelper instance;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    public static NetworkHelper getInstance(Context context) {
        // Only the first call creates the shared instance; contexts passed in later calls are
        // ignored.
        if (instance == null) {
            synchronized (NetworkHelper.class) {
                if (instance == null)
                    instance = new NetworkHelper(context);
            }
        }
        return instance;
    }

    /**
     * Returns TYPE_NONE when there is no active network, when it is not available, when its type
     * name is neither MOBILE nor WIFI, or when any exception is thrown.
     */
    private int detectNetworkType() {
        int netWorkType = TYPE_NONE;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()) {
                String info = networkInfo.getTypeName();

                System.out.println("info = " + info);

                // Upper-casing makes the comparison case-insensitive, so "wifi" and "WIFI" both
                // map to TYPE_WIFI.
                if ("MOBILE".equals(info.toUpperCase())) {
                    netWorkType = TYPE_MOBILE;
                } else if ("WIFI".equals(info.toUpperCase())) {
                    netWorkType = TYPE_WIFI;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netWorkType;
    }

    public int getNetworkType() {
        // Queries the network state through this object's own context.
        return detectNetworkType();
    }

}
