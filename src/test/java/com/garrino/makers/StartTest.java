package com.garrino.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.garrino.makers.ui.activity.MainActivity;
import com.garrino.makers.ui.activity.SplashActivity;
import com.garrino.makers.ui.activity.WelcomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1 to A3: the agreement, the welcome pages and the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandIn {

    /**
     * Returns null when the activity started nothing. Robolectric removes the intent it hands
     * back, so a second call sees only an activity started later.
     */
    private static Class<?> next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    /**
     * Resolves the started class from the intent's explicit component name. An unknown class name
     * is turned into a test failure rather than a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The agreement popup can appear after posted work has run, so this polls until Robolectric
     * has recorded a popup window, for at most waitFor's ten seconds.
     */
    private static PopupWindow popup() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void firstLaunchAcceptingTheAgreementOpensTheWelcomePages() {
        // No flag has been put, so this launch counts as the first and the splash shows the
        // agreement.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PopupWindow rule = popup();
        assertNotNull(rule);
        assertTrue(rule.isShowing());
        rule.getContentView().findViewById(R.id.mTvPositive).performClick();
        waitFor(() -> splash.isFinishing());
        // Reading with a default of true tells "written as false by accepting" apart from "never
        // written".
        assertFalse(SPUtils.getInstance().getBoolean("IS_FIRST_SHOW_RULE", true));
        assertEquals(WelcomeActivity.class, next(splash));
    }

    @Test
    public void decliningTheAgreementClosesTheAppAndSavesNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Declining is checked without running the looper: the splash is already finishing when
        // the click returns.
        popup().getContentView().findViewById(R.id.mTvNegative).performClick();
        assertTrue(splash.isFinishing());
        assertNull(next(splash));
        // Still true, or still unset, proves that declining stored no acceptance.
        assertTrue(SPUtils.getInstance().getBoolean("IS_FIRST_SHOW_RULE", true));
    }

    @Test
    public void welcomeSkipOpensTheMainScreenOnceOnly() {
        // The agreement counts as accepted, but IS_FIRST_USE_APP is still unset, so the splash
        // goes straight to the welcome pages.
        SPUtils.getInstance().put("IS_FIRST_SHOW_RULE", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class, next(splash));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.mIvSkip).performClick();
        assertEquals(MainActivity.class, next(welcome));
        assertTrue(welcome.isFinishing());
        // the next launch skips the welcome pages and counts down instead
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The looper is not advanced here, so the countdown is visible and has not yet started
        // anything.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_time).getVisibility());
        assertNull(next(again));
    }

    @Test
    public void laterLaunchShowsTheAdvertAndCountsDownToTheMainScreen() {
        SPUtils.getInstance().put("IS_FIRST_SHOW_RULE", false);
        SPUtils.getInstance().put("IS_FIRST_USE_APP", false);
        Map<String, String> advert = new HashMap<>();
        advert.put("imageUrl", server.url() + "/cos/ad.png");
        advert.put("innerType", "2");
        advert.put("innerId", "7");
        advert.put("text", "新品上线");
        server.state.advert = advert;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView detail = splash.findViewById(R.id.tv_detail);
        waitFor(() -> "新品上线".contentEquals(detail.getText()));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_text).getVisibility());
        // Finishing comes only when the countdown has run out, which must happen within waitFor's
        // ten seconds.
        waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class, next(splash));
    }

    @Test
    public void tappingTheCountdownSkipsAndAFailedAdvertOpensTheMainScreenAtOnce() {
        SPUtils.getInstance().put("IS_FIRST_SHOW_RULE", false);
        SPUtils.getInstance().put("IS_FIRST_USE_APP", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_time).performClick();
        assertEquals(MainActivity.class, next(splash));
        assertTrue(splash.isFinishing());

        server.stop();
        long start = System.currentTimeMillis();
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> failed.isFinishing());
        assertTrue(System.currentTimeMillis() - start < 2500);
        assertEquals(MainActivity.class, next(failed));
    }
}
