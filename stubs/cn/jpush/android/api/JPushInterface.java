// Stand-in for the JPush push service, not the JPush SDK: the alias is kept on the device.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).putInt("sequence", sequence).apply();
        Log.i("JPushStandIn", "setAlias " + sequence + " " + alias);
    }
}
