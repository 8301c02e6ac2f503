/*
 * Runs the storage permission flow for MainActivity through PermissionsDispatcher utilities.
 * requestStoragePermission either reports an existing grant, asks the activity to show a
 * rationale, or starts a system request. The activity must pass its permission results to
 * onRequestPermissionsResult, which maps them to granted, denied or never-ask callbacks. Both
 * methods share storageRequestCode to match a result to its request.
 */
package com.ixsaza.candy.ui.main;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Helper methods for requesting required permissions
 */
final class StoragePermissionHelper {
    /**
     * The request code ties a request to its result: onRequestPermissionsResult acts only on
     * results with this code and ignores all others.
     */
    private static final int storageRequestCode = 0;
    private static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    private StoragePermissionHelper() {}

    static void requestStoragePermission(MainActivity activity) {
        // If both permissions are already held, no dialog appears and the grant callback runs at
        // once.
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.onStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
            activity.showStoragePermissionRationale(new WeakPermissionCallback(activity));
        } else {
            // The answer comes back later through the activity's result callback, not from this
            // call.
            ActivityCompat.requestPermissions(activity, storagePermissions, storageRequestCode);
        }
    }

    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case storageRequestCode:
                // Apps targeting below SDK 23 do not get runtime prompts, so grantResults is not
                // checked here; only the permissions the app currently holds decide the outcome.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils
                        .hasSelfPermissions(activity, storagePermissions)) {
                    activity.onStoragePermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onStoragePermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                    activity.onStoragePermissionNeverAsk();
                } else {
                    activity.onStoragePermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The weak reference lets a pending rationale dialog outlive the activity without keeping it
     * alive. If the activity has been collected, proceed and cancel do nothing.
     */
    private static final class WeakPermissionCallback implements PermissionRequest {
        private final WeakReference<MainActivity> activityRef;

        private WeakPermissionCallback(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storagePermissions, storageRequestCode);
            }
        }

        @Override
        public void cancel() {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.onStoragePermissionDenied();
            }
        }
    }
}
