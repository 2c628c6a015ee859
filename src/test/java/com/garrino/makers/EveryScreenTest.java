/*
 * Smoke-tests every screen: one test starts each activity listed in the app manifest and fills its
 * intent extras through ScreenExtras from a shared World, built on the inherited server and a
 * signed-in user. The other test hosts each fragment named in ScreenExtras.FRAGMENTS inside a
 * plain AppCompatActivity. Both tests collect failures instead of throwing them, so one broken
 * screen doesn't hide the rest, and each asserts once at the end with the whole list as the
 * message.
 */
package com.garrino.makers;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens every activity of the manifest and hosts every fragment against the server stand-in; a
 * screen that can't open (a missing resource or view, an exception) fails it.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest extends StandIn {

    @Test
    public void everyActivityOpens() throws Exception {
        // GET_ACTIVITIES is what makes the package info carry the manifest's activity entries;
        // without that flag the activities array is left null.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // endless pulses (PressScaleAnimator) get frames only as the clock moves
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ScreenExtras.World world = new ScreenExtras.World(server, signIn("Me", "13900000001"));
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name);
            // ScreenExtras is keyed by the simple class name: for a.b.FooActivity the substring
            // after the last dot gives FooActivity.
            ScreenExtras.fill(info.name.substring(info.name.lastIndexOf('.') + 1), intent, world);
            try {
                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(info.name), intent).setup();
                // the screen's first requests answered (it stays open: a late reply may still draw on it)
                waitForRequests();
                waitFor(() -> true);
            } catch (Throwable t) {
                // Throwable rather than Exception is caught, so errors such as a missing resource
                // or view also land in the list instead of ending the loop.
                failed.add(info.name + ": " + t);
                t.printStackTrace();
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }

    @Test
    public void everyFragmentIsHosted() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ScreenExtras.World world = new ScreenExtras.World(server, signIn("Me", "13900000001"));
        List<String> failed = new ArrayList<>();
        for (String name : ScreenExtras.FRAGMENTS) {
            try {
                // Each fragment gets a fresh host, so one fragment's state can't leak into the
                // next; the app theme is set before any fragment view is inflated.
                AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
                host.setTheme(R.style.AppTheme);
                Fragment f = ScreenExtras.create(name, world);
                // commitNow attaches the fragment synchronously, so an error while creating its
                // view is thrown here, inside the try.
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
                waitFor(() -> true);
            } catch (Throwable t) {
                failed.add(name + ": " + t);
                t.printStackTrace();
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
