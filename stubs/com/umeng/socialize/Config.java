// Stand-in for the Umeng share service (its config switches), not the Umeng SDK.
package com.umeng.socialize;

public class Config {
    /** Whether WeChat mini-program shares go to the preview build. */
    public static boolean isMiniPreView;

    public static void setMiniPreView() {
        isMiniPreView = true;
    }
}
