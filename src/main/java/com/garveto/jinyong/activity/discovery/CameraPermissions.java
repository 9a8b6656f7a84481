/*
 * Routes camera permission checks for a DiscoveryV3Fragment. requestCamera calls straight back
 * into the fragment when the permission is already held, and otherwise asks the system using
 * request code 1. The fragment must forward its permission result to onPermissionResult, which
 * calls the granted, never-ask-again or denied callback.
 */
package com.garveto.jinyong.activity.discovery;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissions {

    private static final int REQUEST_CAMERA = 1;

    private static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    private CameraPermissions() {}

    static void onPermissionResult(DiscoveryV3Fragment fragment, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored, so this constant must match the one
        // passed in requestCamera.
        if (requestCode == REQUEST_CAMERA) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                fragment.onCameraPermissionGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, CameraPermissions.CAMERA_PERMISSIONS)) {
                fragment.onCameraPermissionNeverAskAgain();
            } else {
                fragment.onCameraPermissionDenied();
            }
        }
    }

    static void requestCamera(DiscoveryV3Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, CameraPermissions.CAMERA_PERMISSIONS)) {
            fragment.onCameraPermissionGranted();
        } else {
            fragment.requestPermissions(CameraPermissions.CAMERA_PERMISSIONS, CameraPermissions.REQUEST_CAMERA);
        }
    }
}
