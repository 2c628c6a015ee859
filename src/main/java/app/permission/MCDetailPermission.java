/*
 * Guards two storage-writing actions of MCDetailActivity behind the write-external-storage
 * permission: saving an image and starting a download. Each request method acts at once when the
 * permission is held, or asks for it with its own code. handlePermissionResult then maps the code
 * back to the right action, calling multiDenied on refusal.
 */
package app.permission;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.garrino.makers.ui.activity.MCDetailActivity;

import permissions.dispatcher.PermissionUtils;

//保存图片
public final class MCDetailPermission {

    /**
     * Both codes request the same single permission; two codes exist so the result can tell
     * downLoadImage from startDownload. Once the permission is granted for one, a later request of
     * the other kind runs directly without prompting.
     */
    public static final int DOWNLOAD_IMAGE_REQUEST_CODE = 3;
    public static final int DOWNLOAD_REQUEST_CODE = 4;

    public static final String[] DOWNLOAD_IMAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static final String[] DOWNLOAD_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static void requestDownloadImage(MCDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, DOWNLOAD_IMAGE_PERMISSIONS)) {
            target.downLoadImage();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    DOWNLOAD_IMAGE_PERMISSIONS,
                    DOWNLOAD_IMAGE_REQUEST_CODE);
        }
    }

    public static void requestDownload(MCDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, DOWNLOAD_PERMISSIONS)) {
            target.startDownload();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(target,
                    DOWNLOAD_PERMISSIONS,
                    DOWNLOAD_REQUEST_CODE);
        }
    }

    public static void handlePermissionResult(MCDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case DOWNLOAD_IMAGE_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.downLoadImage();
                } else {
                    target.multiDenied();
                }
            }
            break;
            case DOWNLOAD_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startDownload();
                } else {
                    target.multiDenied();
                }
            }
            break;
            default:
                // Other codes do nothing.
                break;
        }
    }
}
