/*
 * Gates five MainActivity actions behind runtime permissions: album, contacts, location, camera
 * and version update, with one request code each from 5 to 9. A request method runs its action
 * directly if all its permissions are held, and otherwise prompts the system.
 * handlePermissionResult receives the code and grant results from the activity and runs the
 * matching action only when every permission was granted. Unlike the other helpers, a denial here
 * triggers no callback on the activity.
 */
package app.permission;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.garrino.makers.ui.activity.MainActivity;

import permissions.dispatcher.PermissionUtils;

public final class MainPermission {

    /**
     * Each code identifies exactly one action in handlePermissionResult. If another helper handled
     * by MainActivity reused one of these values, its result would be routed to the wrong action.
     */
    public static final int ALBUM_REQUEST_CODE = 5;
    public static final int CONTACTS_REQUEST_CODE = 6;
    public static final int LOCATION_REQUEST_CODE = 7;
    public static final int CAMERA_REQUEST_CODE = 8;
    public static final int VERSION_REQUEST_CODE = 9;

    //获取相册
    public static final String[] ALBUM_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * A single permission, so verifyPermissions succeeds only when that one entry is granted.
     */
    public static final String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Only ACCESS_COARSE_LOCATION is requested; this helper never asks for fine location.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    //获取相机权限
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    //获取新版本
    public static final String[] VERSION_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestAlbum(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, ALBUM_PERMISSIONS)) {
            target.getAlblum();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    ALBUM_PERMISSIONS,
                    ALBUM_REQUEST_CODE);
        }
    }

    public static void requestContacts(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, CONTACTS_PERMISSIONS)) {
            target.getContacts();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    CONTACTS_PERMISSIONS,
                    CONTACTS_REQUEST_CODE);
        }
    }

    public static void requestLocation(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, LOCATION_PERMISSIONS)) {
            target.setLocation();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    LOCATION_PERMISSIONS,
                    LOCATION_REQUEST_CODE);
        }
    }

    /**
     * The camera action needs four permissions, including RECORD_AUDIO; if any one is missing, the
     * whole set is requested again.
     */
    public static void requestCamera(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, CAMERA_PERMISSIONS)) {
            target.startCamera();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    CAMERA_PERMISSIONS,
                    CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Album and version both need READ_EXTERNAL_STORAGE, so granting the album request alone still
     * leaves the version request without the write permission.
     */
    public static void requestVersion(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, VERSION_PERMISSIONS)) {
            target.startVersion();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    VERSION_PERMISSIONS,
                    VERSION_REQUEST_CODE);
        }
    }

    /**
     * 注意申请权限后manifest文件要进行配置
     */
    public static void handlePermissionResult(MainActivity target, int requestCode, int[] grantResults) {
        // There is no default branch, so an unknown code matches nothing. Within each case, a
        // partial grant is treated like a refusal and no action runs.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getAlblum();
                }
            }
            break;
            case CONTACTS_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getContacts();
                }
            }
            break;
            case LOCATION_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.setLocation();
                }
            }
            break;
            case CAMERA_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                }
            }
            break;
            case VERSION_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startVersion();
                }
            }
            break;
        }

    }
}
