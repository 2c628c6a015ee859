package com.garrino.makers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** temporary (helper publish7): which screen keeps the looper busy */
@RunWith(RobolectricTestRunner.class)
public class Publish7ScratchTest extends StandIn {
    @Test
    public void scan() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ScreenExtras.World world = new ScreenExtras.World(server, signIn("Me", "13900000001"));
        for (ActivityInfo info : activities) {
            System.err.println("SCAN " + info.name + " " + System.currentTimeMillis());
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name);
            ScreenExtras.fill(info.name.substring(info.name.lastIndexOf('.') + 1), intent, world);
            try {
                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(info.name), intent).setup();
                waitFor(() -> true);
                c.pause().stop().destroy();
            } catch (Throwable t) {
                System.err.println("SCAN failed " + t);
            }
        }
    }
}
