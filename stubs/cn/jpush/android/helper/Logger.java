// Stand-in for the JPush demo's log helper, not the JPush SDK.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
