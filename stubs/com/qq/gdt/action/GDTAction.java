// Stand-in for the GDTAction ad-conversion service, not the GDT SDK: actions only go to the log.
package com.qq.gdt.action;

import android.util.Log;

public class GDTAction {
    public static void logAction(String actionType) {
        Log.i("GDTActionStandIn", "logAction " + actionType);
    }
}
