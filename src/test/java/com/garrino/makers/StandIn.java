package com.garrino.makers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.garrino.makers.ui.activity.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import server.ApiServer;

/**
 * Base of the tests: starts the API server stand-in on a loopback port and points the app's
 * server setting at it; waitFor runs the main looper while requests and timers finish.
 */
public abstract class StandIn {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // a user who has granted the phone-state permission that the splash asks for
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
        if (app.util.SharedPrefsHelper.preferences != null) app.util.SharedPrefsHelper.preferences.edit().clear().commit();
        // FileProvider caches each authority's roots, made from an earlier test's folders
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // ButterKnife's click debounce is a static flag re-armed by a main-looper message a test may not run
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        server = new ApiServer().start();
        System.setProperty("makers.server", server.url());
    }

    @After
    public void stopServer() {
        // the app keeps process-wide state that outlives one test's application
        app.util.ActivityStack.activities.clear();
        for (String field : new String[]{"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
            try {
                java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField(field);
                f.setAccessible(true);
                ((java.util.Map<?, ?>) f.get(org.greenrobot.eventbus.EventBus.getDefault())).clear();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
        System.clearProperty("makers.server");
        server.stop();
    }

    /**
     * A member known to the stand-in and signed in on this device, stored as LoginActivity stores
     * a login (uid, token, phone, avatar, fever). Tests of other jobs start from here.
     */
    protected java.util.Map<String, Object> signIn(String name, String mobile) {
        java.util.Map<String, Object> user;
        synchronized (server.state) {
            user = server.state.addUser(name, mobile);
        }
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        app.util.AppPrefs.setAppString(context, "uid", String.valueOf(user.get("id")));
        app.util.AppPrefs.setAppString(context, "token", String.valueOf(user.get("token")));
        app.util.AppPrefs.setAppString(context, "phone", mobile);
        app.util.AppPrefs.setAppString(context, "avatar", "");
        app.util.AppPrefs.setAppInt(context, "fever", 0);
        return user;
    }

    /** The code the phone received for this number. */
    protected String code(String mobile) {
        waitFor(() -> {
            synchronized (server.state) {
                return server.state.codes.containsKey(mobile);
            }
        });
        synchronized (server.state) {
            return server.state.codes.get(mobile);
        }
    }

    /** Types a number, asks for the code and types what the phone received. */
    protected void enterNumberAndCode(Activity a, String mobile) {
        ((EditText) a.findViewById(R.id.phone)).setText(mobile);
        a.findViewById(R.id.to_sms).performClick();
        ((EditText) a.findViewById(R.id.sms_code)).setText(code(mobile));
    }

    /** Signs in on the login screen with the code the phone received. */
    protected LoginActivity loginBySms(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterNumberAndCode(login, mobile);
        login.findViewById(R.id.to_login).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    /** Runs the main looper until no request of the app is running or waiting, and their answers are handled. */
    public static void waitForRequests() {
        waitFor(() -> app.http.RequestExecutor.executor.getActiveCount() == 0 && app.http.RequestExecutor.executor.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
