/*
 * Pairs a version string with an integer version code through plain getters and setters; neither
 * value is parsed or checked against the other.
 */
package com.garrino.makers.model;

public class AppVersionNumContent {

    public String appVersionNum;
    public int versionCode;

    public String getAppVersionNum() {
        return appVersionNum;
    }

    public void setAppVersionNum(String appVersionNum) {
        this.appVersionNum = appVersionNum;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
