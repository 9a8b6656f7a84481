/*
 * Gates SectionFragment's bulk download and bulk delete behind storage read and write permissions.
 * Each WithPermissionCheck method runs the action at once when both permissions are held,
 * otherwise asks the system using a request code per action. The fragment must forward its
 * permission result to onRequestPermissionsResult, which maps the code back to the action and
 * either runs it or reports the denial.
 */
package com.garveto.jinyong.activity.book;

import permissions.dispatcher.PermissionUtils;

final class SectionFragmentPermissionsDispatcher {

    /**
     * Request codes must stay distinct from each other and from any other codes this fragment
     * uses, since the result switch relies on them alone.
     */
    private static final int REQUEST_SHOWALLDELETE = 6;

    private static final int REQUEST_SHOWALLDOWNLOAD = 7;

    private static final String[] PERMISSION_SHOWALLDELETE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_SHOWALLDOWNLOAD = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private SectionFragmentPermissionsDispatcher() {
    }

    static void showAllDownLoadWithPermissionCheck(SectionFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWALLDOWNLOAD)) {
            target.showAllDownLoad();
        } else {
            target.requestPermissions(PERMISSION_SHOWALLDOWNLOAD, REQUEST_SHOWALLDOWNLOAD);
        }
    }

    static void showAllDeleteWithPermissionCheck(SectionFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWALLDELETE)) {
            target.showAllDelete();
        } else {
            target.requestPermissions(PERMISSION_SHOWALLDELETE, REQUEST_SHOWALLDELETE);
        }
    }

    static void onRequestPermissionsResult(SectionFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWALLDELETE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showAllDelete();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWALLDELETE)) {
                    target.showNeverAskForDownLoad();
                } else {
                    target.showDeniedDownLoad();
                }
                break;
            case REQUEST_SHOWALLDOWNLOAD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showAllDownLoad();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWALLDOWNLOAD)) {
                    target.showNeverAskForDownLoad();
                } else {
                    target.showDeniedDownLoad();
                }
                break;
            default:
                break;
        }
    }
}
