/*
 * Returns true only when at least MIN_INTERVAL ms have passed since the previous call. Every call,
 * passing or not, resets the timestamp, so steady rapid taps stay rejected.
 */
package app.util;

public class ClickThrottle {

    public static long lastClickTime;
    public static final int MIN_INTERVAL = 1000;

    public static boolean isIntervalPassed() {
        long time = System.currentTimeMillis();
        boolean isPassedInterval = (time - lastClickTime) >= MIN_INTERVAL;
        lastClickTime = time;

        return isPassedInterval;
    }
}
