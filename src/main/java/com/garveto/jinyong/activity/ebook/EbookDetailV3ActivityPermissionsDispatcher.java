/*
 * Gates the download action of EbookDetailV3Activity behind storage read and write permissions.
 * showDownLoadWithPermissionCheck runs the download at once when both are already held, otherwise
 * it asks the system for them. The activity then passes the system's answer to
 * onRequestPermissionsResult, which runs the download on grant, or else calls the never-ask or the
 * denied callback.
 */
package com.garveto.jinyong.activity.ebook;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class EbookDetailV3ActivityPermissionsDispatcher {
    /**
     * Both permissions must be granted together before showDownLoad runs.
     */
    private static final String[] PERMISSION_SHOWDOWNLOAD = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_SHOWDOWNLOAD = 5;

    private EbookDetailV3ActivityPermissionsDispatcher() {
    }

    static void showDownLoadWithPermissionCheck(EbookDetailV3Activity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWDOWNLOAD)) {
            target.showDownLoad();
        } else {
            // REQUEST_SHOWDOWNLOAD must match the case in onRequestPermissionsResult, or the
            // result is dropped.
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWDOWNLOAD, REQUEST_SHOWDOWNLOAD);
        }
    }

    static void onRequestPermissionsResult(EbookDetailV3Activity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWDOWNLOAD:
                if (!PermissionUtils.verifyPermissions(grantResults)) {
                    // A false rationale result after a denial means the user chose not to be asked
                    // again, so the never-ask callback runs instead of the plain denial callback.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWDOWNLOAD)) {
                        target.showNeverAskForDownLoad();
                        break;
                    } else {
                        target.showDeniedDownLoad();
                        break;
                    }
                } else {
                    target.showDownLoad();
                    return;
                }
            // Results for any other request code are ignored.
            default:
                return;
        }
    }
}
