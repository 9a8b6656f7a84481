/*
 * Connects EbookDetailActivity to the runtime storage permissions. The read path calls
 * showDownLoadWithPermissionCheck, which runs showDownLoad at once when both read and write
 * storage are held, or else sends one request with code 2. The activity forwards the results to
 * onRequestPermissionsResult, which calls showDownLoad when all are granted and otherwise the
 * never-ask or denied handler.
 */
package com.garveto.jinyong.activity.ebook;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class EbookDetailActivityPermissionsDispatcher {
    private static final int REQUEST_SHOWDOWNLOAD = 2;

    private static final String[] PERMISSION_SHOWDOWNLOAD = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private EbookDetailActivityPermissionsDispatcher() {
    }

    static void showDownLoadWithPermissionCheck(EbookDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWDOWNLOAD)) {
            target.showDownLoad();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWDOWNLOAD, REQUEST_SHOWDOWNLOAD);
        }
    }

    static void onRequestPermissionsResult(EbookDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWDOWNLOAD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showDownLoad();
                } else {
                    // A denial after which no rationale may be shown is treated as permanent.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWDOWNLOAD)) {
                        target.showNeverAskForDownLoad();
                    } else {
                        target.showDeniedDownLoad();
                    }
                }
                break;
            default:
                break;
        }
    }
}
