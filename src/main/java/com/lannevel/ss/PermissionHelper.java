package com.lannevel.ss;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

/**
 * 权限处理辅助类
 */

final class PermissionHelper {

    /**
     * All three permissions are requested and checked together.
     */
    private static final String[] PERMISSIONS =
            new String[] {
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            };

    /**
     * There are three outcomes: already granted, a rationale path that re-requests through a
     * callback, or a direct request with code 0.
     */
    static void requestPermissions(MainActivity target) {
        if (b.a.b_2.a((Context) target, PERMISSIONS)) {
            // Permissions already granted
            target.onPermissionsGranted();
        } else if (b.a.b_2.a(target, PERMISSIONS)) {
            // Rationale needed: request again through the callback
            target.runPermissionCallback(new RationaleCallback(target));
        } else {
            // We can easily request the permission
            ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }
    }

    static void handlePermissionResult(
            MainActivity target, int requestCode, int[] grantResults) {
        // Code 0 is the one used by both requestPermissions calls in this class. Results for other
        // codes are ignored.
        if (requestCode == 0) { // 0 got from requestPermissions
            if (b.a.b_2.a(target) < Build.VERSION_CODES.M
                    && !b.a.b_2.a((Context) target, PERMISSIONS)) {
                target.onPermissionsRefused();
                return;
            }
            if (b.a.b_2.a(grantResults)) {
                // Permission has been granted
                target.onPermissionsGranted();
            } else {
                if (!b.a.b_2.a(target, PERMISSIONS)) {
                    // Always denied = Never ask again
                    target.onPermissionsDenied();
                } else {
                    // Permission has been denied
                    target.onPermissionsRefused();
                }
            }
        }
    }

    // Host used for request permissions from callback
    private static final class RationaleCallback implements b.a.a_2 {

        // Use a weak reference to prevent memory leak
        private final WeakReference<MainActivity> activityRef;

        private RationaleCallback(MainActivity target) {
            activityRef = new WeakReference<>(target);
        }

        @Override
        public void a() {
            // The activity may be gone before the callback runs, in which case nothing is
            // requested.
            MainActivity target = activityRef.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }
    }
}
