/*
 * Keeps the logged-in user's profile as Gson JSON under one preference key. Saving writes the
 * JSON, clearing writes an empty string, and loading treats an empty value as no user.
 */
package app.util;

import com.garrino.makers.model.UserInfo;
import com.google.gson.Gson;

/**
 * 当前登录用户的资料，以 JSON 存在 SharedPrefsHelper 的 "user_info" 里（需先 SharedPrefsHelper.init）。
 */
public class UserInfoStore {

    public static final String KEY_USER_INFO = "user_info";

    public static void saveUserInfo(UserInfo userInfo) {
        SharedPrefsHelper.putValue(KEY_USER_INFO, new Gson().toJson(userInfo));
    }

    /**
     * 退出登录时清掉，之后 loadUserInfo 返回 null。
     */
    public static void clearUserInfo() {
        SharedPrefsHelper.putValue(KEY_USER_INFO, "");
    }

    /**
     * 还没保存过时返回 null。
     */
    public static UserInfo loadUserInfo() {
        String json = (String) SharedPrefsHelper.getValue(KEY_USER_INFO, "");
        // An empty string covers both a profile that was never saved and one that was cleared, so
        // both return null.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserInfo.class);
    }
}
