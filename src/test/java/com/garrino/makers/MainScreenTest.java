/*
 * Drives the main screen through Robolectric: it builds MainActivity, waits for the home fragment
 * to show, then taps the topic tab and checks that the selected tab text and the visible fragment
 * move from home to the square fragment.
 */
package com.garrino.makers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrino.makers.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tab bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StandIn {

    @Test
    public void tabBarSwitchesBetweenHomeAndTopic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.homeFragment.isVisible());
        assertTrue(main.tabHomeText.isSelected());
        assertTrue(main.findViewById(R.id.tab_view).getVisibility() == View.VISIBLE);
        main.tabTopicView.performClick();
        // The square fragment can still be null right after the tap, so the wait checks for it
        // before asking whether it is visible.
        waitFor(() -> main.squareFragment != null && main.squareFragment.isVisible());
        assertTrue(main.tabTopicText.isSelected());
        assertFalse(main.tabHomeText.isSelected());
        assertFalse(main.homeFragment.isVisible());
    }
}
