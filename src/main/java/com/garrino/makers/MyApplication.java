/*
 * Sets up app-wide state when the process starts. It publishes the application as a static
 * context, initialises the utility, download, preference, font and push libraries, and fills the
 * ApiUrls fields that every request sends. The refresh header creator is set in a static block, so
 * it is in place before any SmartRefreshLayout is built.
 */
package com.garrino.makers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.garrino.makers.ui.widget.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.UUID;

import app.BuildInfo;
import app.ui.FontManager;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;

/**
 * The application: holds the app-wide context under the three names the code reads and sets up
 * what every screen relies on before the first one starts.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    public static Context appContext;
    public static Context context;

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((ctx, layout) -> new CustomRefreshHeader(ctx));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        context = this;
        Utils.init(this);
        FileDownloader.setup(this);
        // Must run before UserInfoStore or any other SharedPrefsHelper caller is used.
        SharedPrefsHelper.init(this, "makers_config");
        FontManager.getInstance().init(this);
        // The device id is made only once, stored with saveForeverString and reused on every later
        // start; ApiUrls.deviceId below reads it back after this check.
        if (StringUtil.isEmpty(AppPrefs.getForeverString(this, AppPrefs.UUID))) {
            AppPrefs.saveForeverString(this, AppPrefs.UUID, UUID.randomUUID().toString());
        }
        ApiUrls.debugLogging = BuildInfo.DEBUG;
        ApiUrls.appBuildCode = String.valueOf(BuildInfo.VERSION_CODE);
        ApiUrls.appVersion = BuildInfo.VERSION_NAME;
        ApiUrls.deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        ApiUrls.deviceId = AppPrefs.getForeverString(this, AppPrefs.UUID);
        ApiUrls.channel = "official";
        cn.jpush.android.api.JPushInterface.init(this);
    }
}
