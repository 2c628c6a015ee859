/*
 * Wraps two private SharedPreferences files behind static helpers: the FOREVER_PREFS_NAME file
 * stores strings that survive logout, while the APP_PREFS_NAME file holds the session and profile
 * values that the key constants name. Readers never return null. Missing strings read as "",
 * missing ints and longs as 0, and missing booleans as true. Writes use apply(), so they reach
 * memory at once and disk in the background. clearUserData resets only the login-bound subset of
 * the app file and leaves the forever file alone.
 */
package app.util;

import android.content.Context;

public class AppPrefs {

    /**
     * Name of the preference file that clearUserData never touches, so values saved through
     * saveForeverString outlive a logout.
     */
    public static final String FOREVER_PREFS_NAME = "forever_key";
    public static final String APP_PREFS_NAME = "app_makers";
    public final static String UUID = "uuid";
    public final static String PHONE = "phone";

    public final static String UID = "uid";
    public final static String TOKEN = "token";
    public final static String AVATAR = "avatar";
    public final static String FEVER = "fever";
    public final static String HOME_INTEREST = "home_interest";
    public final static String FEVER_SPU_ID = "fever_SpuId";
    public final static String FEVER_GOODS_TYPE = "fever_GoodsType";
    public final static String FEVER_MOBILE = "fever_mobile";
    public final static String FIRST_REGISTER = "first_register";//新注册
    public final static String FIRST_MC_DETAIL = "first_mc_detail";//第一次查看MC详情
    public final static String IS_MASTER = "is_master";//是大师
    public final static String REGISTER_FEVER = "register_fever";//注册时的热度
    public final static String HUAWEI_TOKEN = "huwei_token";
    public final static String NAME = "name";
    public final static String ID = "id";
    public final static String NUM_MEDIA_CONTENT = "numMediacontent";
    public final static String NUM_FOLLOW = "numFollow";
    public final static String NUM_FANS = "numFans";
    public final static String CREATE_DATE = "createDate";
    public final static String TOTAL_RECEIVED = "totalReceived";

    /**
     * These flags are read through getAppBoolean, whose default is true, so each one counts as
     * "first time" until a caller stores false.
     */
    public final static String FIRST_USE_APP = "IS_FIRST_USE_APP";
    public final static String FIRST_SHOW_RULE = "IS_FIRST_SHOW_RULE";
    public final static String FIRST_USER_CENTER = "IS_FIRST_USER_CENTER";
    public final static String FIRST_FEVER_EXCHANGE = "IS_FIRST_FEVER_EXCHANGE";

    public final static String LAST_DATE_USE = "LAST_DATE_USE";

    public static void saveForeverString(Context context, String key, String string) {
        context.getSharedPreferences(FOREVER_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, string).apply();
    }

    public static String getForeverString(Context context, String key) {
        // Returns "" rather than null for an unknown key, so callers can test the result with
        // isEmpty instead of a null check.
        return context.getSharedPreferences(FOREVER_PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getAppInt(Context context, String key) {
        return context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getAppLong(Context context, String key) {
        return context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static String getAppString(Context context, String key) {
        return context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setAppInt(Context context, String key, int value) {
        context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void setAppString(Context context, String key, String value) {
        context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getAppBoolean(Context context, String key) {
        // The default of true is what lets the FIRST_* flags start as set without any prior write.
        return context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static boolean isMaster(Context context) {
        // Any nonzero stored value counts as master, and a missing key reads as 0, which means not
        // master.
        return AppPrefs.getAppInt(context, AppPrefs.IS_MASTER) != 0;
    }

    public static void setAppBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void setAppLong(Context context, String key, long value) {
        context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * Resets eight keys to the same values the getters return for missing keys. PHONE, NAME, the
     * count fields, the FIRST_* flags and the forever file keep their values.
     */
    public static void clearUserData(Context context) {
        setAppInt(context, AppPrefs.IS_MASTER, 0);//是大师
        setAppString(context, AppPrefs.UID, "");
        setAppString(context, AppPrefs.TOKEN, "");
        setAppString(context, AppPrefs.AVATAR, "");
        setAppInt(context, AppPrefs.FEVER, 0);
        // HOME_INTEREST is written as a long, so it has to be read back with getAppLong.
        setAppLong(context, AppPrefs.HOME_INTEREST, 0);
        setAppString(context, AppPrefs.FEVER_SPU_ID, "");
        setAppString(context, AppPrefs.FEVER_GOODS_TYPE, "");
    }
}
