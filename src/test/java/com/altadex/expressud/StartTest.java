/*
 * Runs three Robolectric checks of app start-up. Two build SplashScreenActivity, advance the
 * paused main looper past its delay and read which activity it started: one with no saved session
 * and one after SessionManager stores a login. The third builds OrderReceiveActivity and checks
 * that it set a content view.
 */
package com.altadex.expressud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Idles 2800 ms and expects nothing started, then 200 ms more and expects the splash to be
     * finishing, so the hand-off must happen after 2800 ms and by 3000 ms. The peek leaves the
     * Intent queued, and the final get takes it off the shadow's queue and returns it.
     */
    static Intent splashAfterThreeSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWithoutASession() {
        assertEquals(LoginActivity.class.getName(), splashAfterThreeSeconds().getComponent().getClassName());
    }

    @Test
    public void splashLogsTheSessionAndOpensMain() {
        // Storing a session before the splash is built is what leads it to MainActivity. The log
        // checks below expect the name and email verbatim but only a presence flag for the token.
        new SessionManager(RuntimeEnvironment.getApplication())
                .createLoginSession("354", "Rahman Motors", "12 Station Road, Bogura", "rahman.motors@example.com", "t0k3n");

        assertEquals(MainActivity.class.getName(), splashAfterThreeSeconds().getComponent().getClassName());
        String log = ShadowLog.getLogsForTag("SplashScreenActivity").toString();
        assertTrue(log.contains("name --> Rahman Motors"));
        assertTrue(log.contains("email --> rahman.motors@example.com"));
        assertTrue(log.contains("token present --> true"));
    }

    @Test
    public void orderReceiveActivityOpensWithItsLayout() {
        OrderReceiveActivity activity = Robolectric.buildActivity(OrderReceiveActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A single child under the framework's content frame shows that the activity set its
        // layout.
        assertEquals(1, content.getChildCount());
    }
}
