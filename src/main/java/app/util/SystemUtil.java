/*
 * Static helpers for the soft keyboard, foreground detection, network state and external storage.
 * Each method queries an Android system service or Environment on the spot and keeps no state
 * between calls.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garrino.makers.MyApplication;

public class SystemUtil {

    public static void showKeyboard(Context context,EditText mEditText) {
        // The input method shows the keyboard for the focused view, so focus has to be requested
        // before showSoftInput.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top task and compares its top activity's package with the package of
        // MyApplication.appContext.
        ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
        String topActivityPackageName = taskInfo.topActivity.getPackageName();

        return  !StringUtil.isEmpty(topActivityPackageName) &&
                topActivityPackageName.equals(MyApplication.appContext.getPackageName());
    }


    /**
     * 判断当前网络是否是wifi网络
     *
     * @param context Context
     * @return boolean 如果是wifi网络则返回true, 否则返回false
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Returns true only when the Wi-Fi network is both connected and available. A null
                // context, service or network gives false.
                if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected()) {
                    return mWiFiNetworkInfo.isAvailable();
                }
            }
        }
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 2);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Uses the active network of any type. No active network means false.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }

        return false;
    }

    public static boolean isExternalStorageMounted() {
        // A read-only mount reports a different state, so it returns false here.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
