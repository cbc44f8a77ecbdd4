/*
 * Wraps a single runtime permission request for one activity. check() either reports an existing
 * grant at once or asks the platform. The activity must then forward its permission result to
 * checkResult(), which matches the request code and permission name before it calls granted() or
 * denied(). A result with a different request code is ignored.
 */
package com.drabevia.android;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.drabevia.android.activity.DrabeViaActivity;

/** Requests a runtime permission and reports whether it was granted. */
public class PermissionRequester {

    private static final String TAG = "PermissionRequester";

    /**
     * granted() may run synchronously inside check() or later from checkResult(), while denied()
     * is only ever called from checkResult().
     */
    public interface PermissionCheckInterface {

        void granted();

        void denied();

    }

    private final DrabeViaActivity activity;
    private final String permission;
    private final int requestCode;
    private final PermissionCheckInterface permissionCallback;

    public PermissionRequester(DrabeViaActivity activity, String permission, int requestCode, PermissionCheckInterface permissionCallback) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;

        this.permissionCallback = permissionCallback;
    }

    /**
     * If the permission is not yet held, nothing is reported here; the answer arrives only once
     * the activity passes its result on to checkResult().
     */
    public void check() {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, permission + " permission is already granted");
            permissionCallback.granted();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // no rationale is shown, the permission is requested directly
                ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
            } else {
                Log.d(TAG, "Requesting permission: " + permission);
                ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
            }
        }
    }

    public void checkResult(int requestCode, String permissions[], int[] grantResults) {
        if (this.requestCode == requestCode) {
            // Every matching entry triggers a callback, so a result that lists this permission
            // twice calls back twice, and one that lacks it never calls back. For example,
            // requestCode 1 with permissions [this permission] and grantResults
            // [PERMISSION_GRANTED] calls granted() once.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                if (this.permission.equals(permission)) {
                    // grantResults is read in step with permissions, so it must be at least as
                    // long as the permissions array.
                    switch (grantResults[i]) {
                        case PackageManager.PERMISSION_GRANTED:
                            permissionCallback.granted();
                            break;
                        case PackageManager.PERMISSION_DENIED:
                        default:
                            // unknown status, play safe
                            permissionCallback.denied();
                            break;
                    }
                }
            }
        }
    }
}
