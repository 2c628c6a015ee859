/*
 * Runs UserSettingActivity's update only while write-external-storage is held, prompting with code
 * 12 otherwise. The activity must pass the result it receives to handlePermissionResult. That
 * method retries doUpdate on a grant and calls onPermissionDenied on refusal.
 */
package app.permission;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.garrino.makers.ui.activity.UserSettingActivity;

import permissions.dispatcher.PermissionUtils;

public final class UserSettingPermission {

    public static final int REQUEST_CODE = 12;
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestUpdate(UserSettingActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
            target.doUpdate();
        } else {
            ActivityCompat.requestPermissions(target,
                    PERMISSIONS,
                    REQUEST_CODE);
        }
    }

    public static void handlePermissionResult(UserSettingActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                // Any entry that is not granted sends control to onPermissionDenied, whether the
                // refusal is one-time or permanent.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doUpdate();
                } else {
                    target.onPermissionDenied();
                }
            }
            break;
            default:
                break;
        }
    }
}
