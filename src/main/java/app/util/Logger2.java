package app.util;

import android.util.Log;

/**
 * Android Log 系统
 */
public class Logger2 {
    /**
     * This is set once when the class loads, so a later change to ApiUrls.debugLogging has no effect
     * unless this public field is also assigned.
     */
    public static boolean debugEnabled = false;
    static {
        debugEnabled = ApiUrls.debugLogging;
    }

    public static void logDebug(String tag, String msg) {
        // Any exception from the platform log is swallowed, so logging never throws to the caller.
        try {
            if (debugEnabled) {
                Log.d(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logError(String tag, String msg) {
        try {
            if (debugEnabled) {
                Log.e(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logInfo(String tag, String msg) {
        try {
            if (debugEnabled) {
                Log.i(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
