package com.garrino.makers.model;

/**
 * Latest app version, parsed from AppVersionNumContent.appVersionNum. isMustUpdate 1 is a forced
 * update; url is the APK to download.
 */
public class AppVersionNum {

    public int versionCode;
    public String versionName;
    public String intro;
    public String url;
    public int isMustUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getIntro() {
        return intro;
    }

    public String getUrl() {
        return url;
    }
}
