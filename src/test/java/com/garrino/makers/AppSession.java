/*
 * Runs the app end to end inside the Robolectric runtime and prints what it ends on, asserting
 * nothing. run resolves the package's launch intent and builds that activity with start. It then
 * idles the main looper and follows whatever activity the current top one asked to start, for up
 * to ten hops. Once the chain settles it gathers the visible texts of the top window and of any
 * popup still showing through collect. It prints them and draws both into a PNG named after the
 * top activity.
 */
package com.garrino.makers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (Surefire's default includes don't match the name): the program's start. With the
 * server stand-in running and the setting pointing at it, it launches the manifest's launcher
 * activity, follows the activities it starts, runs the main looper until the app settles, prints
 * the activity on top and the texts it shows, and saves a PNG of the screen in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession extends StandIn {
    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity top = start(launch);
        // At most ten hops are followed, so a chain of activities that keep starting new ones
        // still ends.
        for (int i = 0; i < 10; i++) {
            // Each hop idles the looper for about 1.5 s of wall time, sleeping 20 ms between
            // passes so that work posted from other threads can reach the main looper before the
            // next start is checked.
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Only the newest start request of the current top activity is followed. A null
            // intent, or one without a component (an implicit intent), ends the walk.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            top = start(next);
        }
        // A popup lives in its own window, so it is neither collected nor drawn with the decor
        // view. It is handled separately, and only while it is still showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View shown = popup != null && popup.isShowing() ? popup.getContentView() : null;
        System.out.println("[app] top activity: " + top.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        if (shown != null) collect(shown, texts);
        System.out.println("[app] texts: " + texts);
        View decor = top.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from rejecting a zero size when the decor view was
        // never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (shown != null) {
            // The popup is centred over the screen. For example, a 1080-wide decor and a 600-wide
            // popup shift it right by (1080 - 600) / 2 = 240.
            canvas.translate((decor.getWidth() - shown.getWidth()) / 2f, (decor.getHeight() - shown.getHeight()) / 2f);
            shown.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the top activity's simple class name, so a later run that ends
        // on the same activity overwrites this file.
        File png = new File(dir, top.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] screen: " + png.getPath());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class named by the component is loaded in this process; a name that cannot be found
        // throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collect(View v, List<String> texts) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // The walk is depth first: a view's own text comes before its children's, and empty texts
        // are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
