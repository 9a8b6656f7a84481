package com.garveto.jinyong.activity.myself;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/** Helper to ask camera permission. */
final class CameraPermissionHelper {
  /**
   * onPermissionResult only handles this request code; results for other codes are ignored.
   */
  private static final int REQUEST_CODE_CAMERA = 0;
  private static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA};

  private CameraPermissionHelper() {}

  /**
   * Check to see if we have the necessary permissions for this app, and ask for them if we don't.
   */
  static void requestCameraPermission(ChangeHeaderActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
      activity.takePhoto();
    } else {
      ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
    }
  }

  static void onPermissionResult(ChangeHeaderActivity activity, int requestCode, int[] grantResults) {
    if (requestCode == REQUEST_CODE_CAMERA) {
      if (PermissionUtils.verifyPermissions(grantResults)) {
        activity.takePhoto();
      } else if(!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)){
        // Permission denied with checking "Do not ask again".
        activity.showCameraPermissionSettings();
      }else{
        activity.onCameraPermissionDenied();
      }
    }
  }

}
