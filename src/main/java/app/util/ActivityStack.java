/*
 * Keeps one process-wide list of activities that callers add and remove themselves, so that every
 * listed activity can be finished at once. Finishing a single activity skips one that is null,
 * already finishing or destroyed.
 */
package app.util;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;

public class ActivityStack {
    public static ArrayList<Activity> activities = new ArrayList<Activity>();

    /**
     * 结束所有在运行的activity
     */
    public static void finishAll(){
        if(activities.size() > 0){
            // Finishing does not take entries out of the list; entries leave only through
            // removeActivity.
            for(Activity activity:activities){
                activity.finish();
            }
        }
    }

    /**
     * 判断当前activity是否存在（isFinishing || 版本大于4.2 destroy状态 都可认为activity被销毁）
     */
    public static boolean isActivityInvalid(Activity activity) {
        // The && binds tighter than ||, so the version check only guards isDestroyed, which exists
        // from API 17 on.
        return activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * 添加activity
     */
    public static void addActivity(Activity activity){
        activities.add(activity);
    }

    /**
     * 删除activity
     */
    public static void removeActivity(Activity activity){
        // ArrayList.remove(Object) drops only the first matching entry, so an activity added twice
        // stays listed once.
        activities.remove(activity);
    }

    public static void finishActivity(Activity activity) {
        if (!isActivityInvalid(activity)) {
            Logger2.logDebug("jdoe","finish Activity = "+activity);
            activity.finish();
        }
    }

}
