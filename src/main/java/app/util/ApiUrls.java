package app.util;

/**
 * Process-wide flags and the common request values. Despite the name no URL is read from here:
 * the cached* values are sent with every request (see BaseFragment.addCommonParams) and are filled
 * by MyApplication at start; the booleans tell one screen that another changed its data.
 */
public class ApiUrls {
    public static String cachedName;   // appBuildCode
    public static String cachedId;     // appVersion
    public static String cachedAvatar; // deviceInfo
    public static String cachedMobile; // deviceId
    public static String cachedToken;  // channel
    public static boolean notified;    // debug logging
    public static int refreshIntervalSeconds = 60; // SMS code resend countdown
    public static boolean contactsSynced;   // home feed must reload after login
    public static boolean isVip;            // follow relations changed
    public static boolean pushRegistered;   // my profile numbers changed
    public static boolean locationReported; // profile fields changed
    public static boolean updateChecked;    // fever balance changed
    public static int unreadCount;          // pictures already in the post
    public static boolean splashShown;      // pictures chosen, so no video
    public static boolean firstLaunch;      // WeChat mini program release build
}
