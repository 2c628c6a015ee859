// Stand-in for the Umeng analytics service, not the Umeng SDK: page events only go to the log.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    public static void onPageStart(String page) {
        Log.i("MobclickStandIn", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("MobclickStandIn", "page end " + page);
    }
}
