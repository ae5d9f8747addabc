/*
 * Runs the launch path under Robolectric. It starts the splash screen, waits for the activity it
 * starts next and expects the intro screen. It then starts that screen with the same intent and
 * checks that its tab strip holds exactly Login and Sign up.
 */
package com.brivovex.diarynote;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNothingStoredTheLauncherReachesTheLoginAndSignUpTabs() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = waitForNextActivity(splash);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        // Drains the main looper so that work posted during setup has run before the tab strip is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        SlidingTabLayout tabs = (SlidingTabLayout) intro.findViewById(R.id.tl_2);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Login", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Sign up", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    /** The splash screen's timer runs on its own thread for a second. */
    static Intent waitForNextActivity(SplashScreenActivity splash) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s), peeking so the intent is not consumed.
        // If nothing comes, the method returns null and the caller fails on it.
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
        }
        return shadowOf(splash).getNextStartedActivity();
    }
}
