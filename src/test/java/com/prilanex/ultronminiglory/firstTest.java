/*
 * Checks the splash activity. Nothing is started through 6 s of main-looper time. At 7 s it starts
 * the game activity and finishes itself. It reports a back key press as handled.
 */
package com.prilanex.ultronminiglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class firstTest {
    @Test
    public void splashOpensTheGameAfterSevenSecondsAndSwallowsBack() {
        first splash = Robolectric.buildActivity(first.class).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // getNextStartedActivity returns null while no intent has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(UnityPlayerNativeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // true from onKeyDown means the back press is consumed, so the default back handling never
        // runs.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
