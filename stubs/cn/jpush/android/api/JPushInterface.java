// Stand-in for the JPush push service, not the JPush SDK: the alias is kept on the device.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    /**
     * Registers the device: like the SDK, hands the registration id to the app's receiver in a
     * cn.jpush.android.intent.REGISTRATION broadcast (extra cn.jpush.android.REGISTRATION_ID).
     */
    public static void init(Context context) {
        context.sendBroadcast(new android.content.Intent("cn.jpush.android.intent.REGISTRATION")
                .addCategory(context.getPackageName()).setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", getRegistrationID(context)));
    }

    /** The registration id of this install, made once and kept on the device. */
    public static String getRegistrationID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = Long.toHexString(new java.util.Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).putInt("sequence", sequence).apply();
        Log.i("JPushStandIn", "setAlias " + sequence + " " + alias);
    }
}
