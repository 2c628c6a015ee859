/*
 * Runs startCamera on CustomerTopicDetailActivity once the camera, storage-read and
 * audio-recording permissions are all held, requesting them with code 2 when any is missing.
 * handlePermissionResult resumes startCamera on a full grant. Any denial goes to multiDenied,
 * whether or not further prompts are blocked.
 */
package app.permission;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;

import permissions.dispatcher.PermissionUtils;

public final class CustomerTopicPermission {

    public static final int REQUEST_CODE = 2;
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    public static void requestCamera(CustomerTopicDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
            target.startCamera();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    PERMISSIONS,
                    REQUEST_CODE);
        }
    }

    public static void handlePermissionResult(CustomerTopicDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                } else {
                    target.multiDenied();
                }
            }
            break;
            default:
                // Results for other request codes are left alone.
                break;
        }
    }
}
