/*
 * Gates two camera-related actions of a BaseActivity behind runtime permissions. Each request
 * method runs its action at once when every listed permission is already held; otherwise it asks
 * the system with its own request code. The activity must then pass the returned code and grant
 * results to handlePermissionResult. That method resumes the same action on a full grant, or
 * reports which kind of denial occurred.
 */
package app.permission;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.garrino.makers.ui.activity.BaseActivity;

import permissions.dispatcher.PermissionUtils;

public final class CameraPermission {

    /**
     * Both codes share the same permission list, so the code alone tells handlePermissionResult
     * whether to resume goChoose or startCamera. They differ from the codes 2 to 12 used by the
     * other permission helpers.
     */
    public static final int CHOOSE_REQUEST_CODE = 0;//读图库相机
    public static final int CAMERA_REQUEST_CODE = 1;//拍照

    public static final String[] CHOOSE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestChoose(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, CHOOSE_PERMISSIONS)) {
            target.goChoose();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    CHOOSE_PERMISSIONS,
                    CHOOSE_REQUEST_CODE);
        }
    }

    public static void requestCamera(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, CAMERA_PERMISSIONS)) {
            target.startCamera();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    CAMERA_PERMISSIONS,
                    CAMERA_REQUEST_CODE);
        }
    }

    public static void handlePermissionResult(BaseActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case CHOOSE_REQUEST_CODE: {
                // verifyPermissions needs every entry in grantResults to be granted; a single
                // denial among the three sends control to the denial branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.goChoose();
                } else {
                    // The library returns true if any of the permissions may still show a
                    // rationale, so onCameraNeverAskAgain runs only when none of them allows one
                    // any more.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CHOOSE_PERMISSIONS)) {
                        //点击了不在询问的按钮的拒绝
                        target.onCameraNeverAskAgain();
                    } else {
                        //点击了一次拒绝,这个有个回调，下次访问的话,是可以手动触发的
                        target.multiDenied();
                    }
                }
            }
            break;
            case CAMERA_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                } else {
                    // Same split as the choose case: a permanent refusal here also goes to
                    // onCameraNeverAskAgain, and a one-time refusal goes to multiDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                        //点击了不在询问的按钮的拒绝
                        target.onCameraNeverAskAgain();
                    } else {
                        //点击了一次拒绝,这个有个回调，下次访问的话,是可以手动触发的
                        target.multiDenied();
                    }
                }
            }
            break;
            // Codes that belong to other helpers are ignored.
            default:
                break;
        }
    }
}
