/*
 * Shows the share dialog of SharePosterActivity only while write-external-storage is held,
 * requesting it with code 11 when it is missing. handlePermissionResult opens the dialog on a
 * grant and calls multiDenied on refusal. It does not separate a one-time refusal from a permanent
 * one.
 */
package app.permission;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.garrino.makers.ui.activity.SharePosterActivity;

import permissions.dispatcher.PermissionUtils;

public final class SharePosterPermission {

    public static final int REQUEST_CODE = 11;

    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestShare(SharePosterActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
            target.showShareDialog();
        } else {
            ActivityCompat.requestPermissions(target,
                    PERMISSIONS,
                    REQUEST_CODE);
        }
    }

    public static void handlePermissionResult(SharePosterActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Only code 11 is handled; results for other codes pass through untouched.
            case REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showShareDialog();
                } else {
                    target.multiDenied();
                }
            }
            break;
            default:
                break;
        }
    }
}
