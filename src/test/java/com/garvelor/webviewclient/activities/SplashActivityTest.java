/*
 * Pins the splash timing against a controlled clock. Paused frames mean only explicit idling moves
 * time. After the first frame, the looper is stepped to 1999 ms and then 2000 ms, which bounds
 * exactly when MainActivity starts. The test also checks which slide transition is used and that
 * the splash finishes.
 */
package com.garvelor.webviewclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.garvelor.webviewclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void logoFadesInThenMainScreenStartsWithTheSlideAt2000ms() {
        // Otherwise each frame of the fade moves the clock on, and the whole 2000 ms pass in setup.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadowSplash = shadowOf(splash);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        View logo = splash.findViewById(R.id.layoutLogo);
        // The 2000 ms count from the first frame, which attaches the logo to the window.
        looper.idleFor(ShadowChoreographer.getFrameDelay());

        // getAnimation returns the animation set on the logo view. It must be an alpha fade that
        // lasts as long as the delay.
        Animation fade = logo.getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(2000, fade.getDuration());

        // Nothing has started at 1999 ms, and one more millisecond triggers the start, so the
        // delay is exactly 2000 ms.
        looper.idleFor(Duration.ofMillis(1999));
        assertNull(shadowSplash.getNextStartedActivity());

        looper.idleFor(Duration.ofMillis(1));
        Intent next = shadowSplash.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The enter and exit resources that the splash passed to overridePendingTransition.
        assertEquals(R.anim.appear_from_right, shadowSplash.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.disappear_to_left, shadowSplash.getPendingTransitionExitAnimationResourceId());
    }
}
