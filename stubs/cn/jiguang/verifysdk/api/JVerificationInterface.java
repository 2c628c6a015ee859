// Stand-in for the JVerification one-tap login service, not the JVerification SDK.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * No carrier is reached. loginAuth hands back on the main looper what a confirmed auth page gives:
 * code 6000 with a one-time token "token-{install id}-{n}" (the install id stands for this device's
 * number) and the SIM's operator.
 */
public class JVerificationInterface {
    private static JVerifyUIConfig uiConfig;
    private static int tokenCount;

    /**
     * Always true here, unlike the JVerification SDK, which reports whether the device and network
     * allow one-tap login.
     */
    public static boolean checkVerifyEnable(Context context) {
        return true;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(7000, "preLogin success");
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /**
     * No auth page appears here, unlike the SDK: autoFinish is ignored, and the events and the
     * result are posted without any user step.
     */
    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 final AuthPageEventListener eventListener) {
        SharedPreferences prefs = context.getSharedPreferences("jverify_standin", Context.MODE_PRIVATE);
        String installId = prefs.getString("install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("install_id", installId).apply();
        }
        final String token = "token-" + installId + "-" + (++tokenCount);
        final String operator = operator(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onEvent(2, "auth page launched");
                    eventListener.onEvent(8, "login button clicked");
                }
                listener.onResult(6000, token, operator);
            }
        });
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, final RequestCallback<String> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(0, "dismiss");
                }
            });
        }
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm == null ? null : tm.getSimOperator();
        if (sim != null && sim.matches("460(01|06|09)")) {
            return "CU";
        }
        if (sim != null && sim.matches("460(03|05|11)")) {
            return "CT";
        }
        return "CM";
    }
}
