/*
 * Checks storage permission for the share flow of McListFragment and routes the outcome.
 * downLoadImage runs when the permission is held or granted, and multiDenied runs when it is
 * refused.
 */
package app.message.fragment;

public final class PermissionHelper {

    /**
     * handlePermissionResult matches on this code.
     */
    public static final int PERMISSION_REQUEST_CODE = 10;

    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static void requestStoragePermission(McListFragment fragment) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(fragment.getActivity(), STORAGE_PERMISSIONS)) {
            fragment.downLoadImage();
        } else {
            fragment.requestPermissions(STORAGE_PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    public static void handlePermissionResult(McListFragment fragment, int requestCode, int[] grantResults) {
        // Other codes are ignored. verifyPermissions decides from every grant result.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                fragment.downLoadImage();
            } else {
                fragment.multiDenied();
            }
        }
    }
}
