package com.garveto.jinyong.activity.myself;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChangeHeaderActivityPermissionsDispatcher {
    private static final int REQUEST_SHOWCAMERA = 0;

    private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

    private ChangeHeaderActivityPermissionsDispatcher() {
    }

    /**
     * Runs takePhoto right away when the camera permission is already held. Otherwise it asks for
     * the permission, and the answer comes back through onRequestPermissionsResult with request
     * code 0.
     */
    static void showCameraWithPermissionCheck(ChangeHeaderActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.takePhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(ChangeHeaderActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                } else {
                    // A refusal where the system would no longer show a rationale is handled as
                    // "never ask again". Any other refusal goes to onCameraPermissionDenied. Unknown
                    // request codes are ignored.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                        target.showCameraPermissionSettings();
                    } else {
                        target.onCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
