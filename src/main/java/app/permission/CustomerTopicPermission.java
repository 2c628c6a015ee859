package app.permission;

import android.Manifest;
import android.content.Context;

import c.j.b.a;

import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;

import q.a.h_2;

public final class CustomerTopicPermission {

    /**
     * Code 2 is checked only in this class's handler; keep it unique among the permission request
     * codes.
     */
    public static final int REQUEST_CODE = 2;
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    public static void requestCamera(CustomerTopicDetailActivity target) {
        if (h_2.a((Context) target, PERMISSIONS)) {
            target.startCamera();
        } else {
            //进行权限请求
            a.a(target,
                    PERMISSIONS,
                    REQUEST_CODE);
        }
    }

    public static void handlePermissionResult(CustomerTopicDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Every refusal goes to multiDenied; there is no separate branch here for a
            // never-ask-again refusal.
            case REQUEST_CODE: {
                if (h_2.a(grantResults)) {
                    target.startCamera();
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
