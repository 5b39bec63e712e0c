package com.cynerel.cut.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests through the support library.
 */
public class PermissionUtils {

    /**
     * True only while granted now; a user can revoke it later, so check before each use.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Returns at once without waiting for the answer.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
