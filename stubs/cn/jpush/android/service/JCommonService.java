// Stand-in for the JPush push service (its common service), not the JPush SDK.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A plain Service; the stand-in keeps no push connection. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
