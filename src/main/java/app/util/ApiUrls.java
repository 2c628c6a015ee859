package app.util;

/**
 * Process-wide flags and the common request values. Despite the name no URL is read from here:
 * the first five values are sent with every request (see BaseFragment.addCommonParams) and are filled
 * by MyApplication at start; the booleans tell one screen that another changed its data.
 */
public class ApiUrls {
    public static String appBuildCode;
    public static String appVersion;
    public static String deviceInfo;
    public static String deviceId;
    public static String channel;
    public static boolean debugLogging;
    public static int smsCountdownSeconds = 60; // SMS code resend countdown
    public static boolean homeNeedsReload; // home feed must reload after login
    public static boolean followsChanged; // follow relations changed
    public static boolean myCountsChanged; // my profile numbers changed
    public static boolean profileChanged; // profile fields changed
    public static boolean feverBalanceChanged; // fever balance changed
    public static int postPictureCount; // pictures already in the post
    public static boolean picturesChosen; // pictures chosen, so no video
    public static boolean miniProgramRelease; // WeChat mini program release build
}
