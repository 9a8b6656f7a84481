package com.garveto.jinyong.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Leads the user to the system page of this app, where a permission refused with "don't ask
 * again" can be granted.
 */
public class PermissionSettingsHelper {
    private final Context context;

    public PermissionSettingsHelper(Context context) {
        this.context = context;
    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
