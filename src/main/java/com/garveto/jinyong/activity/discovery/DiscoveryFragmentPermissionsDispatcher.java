/*
 * Connects DiscoveryFragment's scan button to the runtime camera permission flow.
 * showCameraWithPermissionCheck either opens the camera screen right away or requests the
 * permission under REQUEST_SHOWCAMERA. onRequestPermissionsResult later matches that code and
 * calls the fragment's grant, never-ask-again or denied handler.
 */
package com.garveto.jinyong.activity.discovery;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class DiscoveryFragmentPermissionsDispatcher {
  private static final int REQUEST_SHOWCAMERA = 1;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  private DiscoveryFragmentPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(@NonNull DiscoveryFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  static void onRequestPermissionsResult(@NonNull DiscoveryFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else {
        // No rationale after a refusal means the system will not prompt again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      }
        break;
      default:
        break;
    }
  }
}
