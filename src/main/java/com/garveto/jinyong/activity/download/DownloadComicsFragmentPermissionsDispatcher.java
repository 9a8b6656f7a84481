/*
 * Gates DownloadComicsFragment's single-item delete behind storage read and write permissions.
 * When permission is missing, the item position is saved in a pending request before asking the
 * system, because the result callback carries no position. onRequestPermissionsResult then replays
 * the delete for that position on grant, or shows the never-ask or denied message, and clears the
 * pending request in every case.
 */
package com.garveto.jinyong.activity.download;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DownloadComicsFragmentPermissionsDispatcher {

    private static final int REQUEST_SHOWDELETE = 4;

    private static final String[] PERMISSION_SHOWDELETE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Static and holding at most one request, so a second check before the first result arrives
     * replaces the earlier position.
     */
    private static GrantableRequest PENDING_SHOWDELETE;

    private DownloadComicsFragmentPermissionsDispatcher() {
    }

    static void showDeleteWithPermissionCheck(DownloadComicsFragment target, int position) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWDELETE)) {
            target.showDelete(position);
        } else {
            // Saving the request first lets onRequestPermissionsResult recover the position once
            // the system answers.
            PENDING_SHOWDELETE = new DownloadComicsFragmentShowDeletePermissionRequest(target, position);
            target.requestPermissions(PERMISSION_SHOWDELETE, REQUEST_SHOWDELETE);
        }
    }

    static void onRequestPermissionsResult(DownloadComicsFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWDELETE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Null when no request was saved through this class, in which case a grant
                    // does nothing.
                    if (PENDING_SHOWDELETE != null) {
                        PENDING_SHOWDELETE.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWDELETE)) {
                    target.showNeverAskForDownLoad();
                } else {
                    target.showDeniedDownLoad();
                }
                // Cleared after grant and after either denial, so a later result cannot replay an
                // old delete.
                PENDING_SHOWDELETE = null;
                break;
            default:
                break;
        }
    }

    private static final class DownloadComicsFragmentShowDeletePermissionRequest implements GrantableRequest {

        /**
         * A weak reference keeps the static pending request from holding the fragment in memory;
         * each method returns silently once it has been collected.
         */
        private final WeakReference<DownloadComicsFragment> weakTarget;

        private final int position;

        private DownloadComicsFragmentShowDeletePermissionRequest(DownloadComicsFragment target, int position) {
            this.weakTarget = new WeakReference<>(target);
            this.position = position;
        }

        @Override
        public void proceed() {
            DownloadComicsFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Asks for the same permissions again with the same request code, so the answer comes
            // back through onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_SHOWDELETE, REQUEST_SHOWDELETE);
        }

        @Override
        public void cancel() {
            DownloadComicsFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedDownLoad();
        }

        @Override
        public void grant() {
            DownloadComicsFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDelete(position);
        }
    }
}
