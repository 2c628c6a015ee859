package app.permission;

import android.Manifest;
import android.content.Context;

import c.j.b.a;

import com.garrino.makers.ui.activity.SharePosterActivity;

import q.a.h_2;

public final class SharePosterPermission {

    /**
     * Code 11 must stay unique, since handlePermissionResult reacts to no other code.
     */
    public static final int REQUEST_CODE = 11;

    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestShare(SharePosterActivity target) {
        if (h_2.a((Context) target, PERMISSIONS)) {
            target.showShareDialog();
        } else {
            a.a(target,
                    PERMISSIONS,
                    REQUEST_CODE);
        }
    }

    /**
     * A grant calls showShareDialog directly, so the user need not tap share again; a refusal goes
     * to multiDenied.
     */
    public static void handlePermissionResult(SharePosterActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                if (h_2.a(grantResults)) {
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
