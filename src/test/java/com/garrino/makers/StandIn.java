package com.garrino.makers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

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
        server = new ApiServer().start();
        System.setProperty("makers.server", server.url());
    }

    @After
    public void stopServer() {
        // the app keeps process-wide state that outlives one test's application
        for (android.app.Activity a : app.util.ActivityStack.activities) app.event.EventBusHelper.unregister(a);
        app.util.ActivityStack.activities.clear();
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
        System.clearProperty("makers.server");
        server.stop();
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
